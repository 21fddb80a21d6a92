/*
 * Validates an order and opens the payment page for it, then turns the page's result broadcast
 * into a pay result for a Handler. checkMsgAndPay builds an order map and runs checkmsg on it. On
 * success it hides the keyboard, re-registers the receiver and starts HuanXi_PayActivity with the
 * app id, order id and page address. initColinPayBroadcastReceiver creates that receiver: on the
 * end-of-payment action it builds a HuanXi_PayResult, sends it to the given Handler as message 1
 * and unregisters itself. The receiver sits in one static field shared by the register, unregister
 * and receiver code.
 */
package com.zalnolix.sdk.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.utils.HuanXi_Common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanXi_PayMain {

	
    private static boolean isInit = false;
    
    private static long ChannelID = 0;
	private static long AppID = 0;
	private static String PrivateKey = ""; 
	
	private static BroadcastReceiver ColinPayBroadcastReceiver = null;
	
	/**
	 * Action that the receiver's filter matches and that onReceive checks again; a sender must use
	 * exactly this string.
	 */
	public final static String BROADCAST_ColinPAY_END = "com.colin.colingamesdk.colinpay.colinpaybroadcast";
	
	/**
	 * 
	 * @param act 发起支付的页面
	 * @param cp_orderno 游戏订单号
	 * @param notifyUrl 支付页面地址
	 */
	
	public static void checkMsgAndPay(final Activity act, String cp_orderno,String notifyUrl,final HuanXi_PayCallback rCallback)
	{
		
		// The map carries the AppID field, while the intent below takes the app id from
		// HuanXi_GameCenter instead.
		Map<String, Object> ordermap = getOrderMsg(act,AppID,cp_orderno,notifyUrl);
		

		HuanXi_PayResult cr = checkmsg(act,ordermap);
		if(cr.getsuccess())
		{
			HuanXi_Common.hidekeyboard(act);
			// Drops any earlier registration before the new one, so a repeated payment does not
			// stack receivers.
			unRegisterColinPayBroadcastReceiver(act);
			registerColinPayBroadcastReceiver(act);
			Intent intent = new Intent(act, HuanXi_PayActivity.class);
			intent.putExtra("appId", HuanXi_GameCenter.getInstance().getAppid());
			intent.putExtra("orderId", cp_orderno);
			intent.putExtra("payUrl", notifyUrl);
			act.startActivity(intent);
		}
		else
		{
			// On failure only a tip with the check message is shown and no page is opened.
			HuanXi_Common.Tips(act, cr.getmsg());
		}
		
	}
	private static void registerColinPayBroadcastReceiver(Context act){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ColinPAY_END);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // From API 33 the export flag can be given; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            act.registerReceiver(ColinPayBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            act.registerReceiver(ColinPayBroadcastReceiver, intentFilter);
        }
    }
    
    private static void unRegisterColinPayBroadcastReceiver(Context act){
        if (ColinPayBroadcastReceiver != null) {
            try {
                act.unregisterReceiver(ColinPayBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                // Only the not-registered case is ignored, so unregistering twice does no harm;
                // any other IllegalArgumentException propagates.
                if (e.getMessage().contains("Receiver not registered")) {
                } else {
                    throw e;
                }
            }
            // The field is cleared in both cases, so a later call skips the unregister until a
            // receiver is set again.
            ColinPayBroadcastReceiver = null;
        } 
    }
    
    
    private static void initColinPayBroadcastReceiver(final Context act,final Handler mHandler){
    	
        ColinPayBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                String action = intent.getAction();
                if (BROADCAST_ColinPAY_END.equals(action)) {
                    
                	HuanXi_PayResult pr = new HuanXi_PayResult();
                	try{
                		
                		// The result extra must be JSON text; its top-level keys are copied one by
                		// one into the result map, with values kept as their JSON types.
                		String result = intent.getExtras().getString("result");
                		
                		JSONObject json = new JSONObject(result);
                		
                		Map<String, Object> dat = new HashMap<String, Object>();
                		
                		Iterator<String> jsonIter = json.keys();
                		while(jsonIter.hasNext())
                		{
                			String key = jsonIter.next();
                			
                			Object value = json.get(key);
                			
                			dat.put(key, value);
                		}
                		
						// success, error and msg come from separate extras, not from the JSON; a
						// missing boolean or long extra reads as false or 0.
						pr = new HuanXi_PayResult(intent.getExtras().getBoolean("success"),
		   								"支付结果",
		   								intent.getExtras().getLong("error"),
		   								intent.getExtras().getString("msg"),
		   								dat);
						
					}catch(JSONException e)
					{
						// Error 7000 covers both malformed result JSON and any other failure, such
						// as missing extras; only the message tells them apart.
						pr = new HuanXi_PayResult(false,
		   								"支付结果",
		   								7000,
		   								"解析处理失败！",
		   								null);
						e.printStackTrace();
					}catch (Exception e)
					{
						pr = new HuanXi_PayResult(false,
		   								"支付结果",
		   								7000,
		   								"通知失败，通讯发生异常",
		   								null);
						e.printStackTrace();
					}
                	
                	// The handler gets what = 1 with the HuanXi_PayResult as obj for every
                	// matching broadcast, whether payment succeeded or not.
                	Message msg = new Message();
                	msg.what = 1;
                	msg.obj = pr;
                	mHandler.sendMessage(msg);
                	
                	// The receiver unregisters itself after one matching broadcast, so each
                	// payment yields a single result.
                	unRegisterColinPayBroadcastReceiver(receiverContext);
                } else {
                	HuanXi_Common.Tips(receiverContext, "接收到广播，但与注册的名称不一致["+action+"]");
                }
            }
        };     
    }
	
	/**
	 * Checks run in the order network, order id, page address, and the first failure wins; every
	 * result uses error 0, so only getsuccess and getmsg tell outcomes apart.
	 */
	public static HuanXi_PayResult checkmsg(Context act,Map<String, Object> ordermap)
	{
		HuanXi_PayResult cr = new HuanXi_PayResult(true,"支付",0,"数据检验成功！",null);
		
		if(!HuanXi_Common.isnetWorkAvilable(act))
		{
			cr = new HuanXi_PayResult(false,"支付",0,"网络无连接！",null);
		}
		else if(HuanXi_Common.isEmpty(""+ordermap.get("orderid")))
		{
			cr = new HuanXi_PayResult(false,"支付",0,"订单号不可为空！",null);
		}
		else if(HuanXi_Common.isEmpty(""+ordermap.get("payUrl")))
		{
			cr = new HuanXi_PayResult(false,"支付",0,"支付页面地址不可为空！",null);
		}
		
		return cr;
		
	}

	/**
	 * Packs the order into a map with action payorder; checkmsg reads only its orderid and payUrl
	 * entries.
	 */
	private static Map<String, Object> getOrderMsg(Context act,long appid,String cp_orderno,String notifyUrl) {
		
		
		Map<String, Object> dat = new HashMap<String, Object>();
		
		dat.put("action", "payorder");
		dat.put("appid",appid);
		dat.put("orderid",cp_orderno);
		dat.put("payUrl",notifyUrl);
		
		return dat;
		
	}
	
}
