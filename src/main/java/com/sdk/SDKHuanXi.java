/*
 * Bridges an account and payment library to the web layer of MainActivity. Login runs on a worker
 * thread and, on success, stores the user code and sends a Loginback message with code 123. Logout
 * only sends a Logoutback message with code 1 from the main thread. Pay builds a parameter map
 * and, when the library reports a logged-in user, starts a purchase whose success sends Payback
 * with code 336. Init must be called first because these paths use the static mMainActivity. Most
 * lifecycle hooks are empty, and the back button opens a quit confirmation.
 */
package com.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnolix.sdk.HuanXiSDKManager;
import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.login.HuanXi_LoginCallBackExtend;
import com.zalnolix.sdk.pay.HuanXi_PayBean;
import com.zalnolix.sdk.pay.HuanXi_PayCallback;
import com.zalnolix.sdk.utils.ToastHelper;

import demo.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKHuanXi extends AppCompatActivity implements SDKBase, SensorEventListener{
	// 主游戏程序
	public static MainActivity mMainActivity = null;
	public TextView textView;
	/**
	 * Pool from which Pay picks one item id at random for each order.
	 */
	private String[] itemid = new String[] {"01","02","03","04","05","06","07","08","09","10"};
	public String mAccountid="";
	// 上次点击时间
	protected long lastClickTime;
	
	@Override
	public void Init(MainActivity act) {
		mMainActivity = act;
		HuanXiSDKManager.getInstance().init(mMainActivity,false,mMainActivity.getApplication());
	}

	@Override
	public void Login() {
		// 启用子线程登录
		new Thread(new Runnable() {
			@Override
			public void run() {
				//调用登录接口,第一个参数为当前主activity对象，第二个参数为登录回调接口,可在接口中获取登录成功用户信息
				HuanXiSDKManager.getInstance().login(mMainActivity, new HuanXi_LoginCallBackExtend() {		
					// 登录回调，userCode为-1时表示未登录成功
					@Override
					public void onUserLogin(String userCode, String userName ,String sid) {
						// A userCode of "-1" means login failed; nothing is sent to the web layer
						// in that case.
						if( !"-1".equals(userCode))	{
							mAccountid = userCode;
							System.out.println("登陆成功");
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("tag", "Loginback");
								jsonObject.put("sessionid", sid);
								jsonObject.put("accountid", userCode);
								// status carries the same value as accountid.
								jsonObject.put("status", userCode);
								jsonObject.put("userName", userName);
								jsonObject.put("platformid", "2");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mMainActivity.sendMessageToH5(123,jsonObject);
						}
					}
					
				});		
			}
		}).start();
	}
	@Override
	public void Logout() {
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run(){
				// 回调H5，退出登录
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("tag", "Logoutback");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mMainActivity.sendMessageToH5(1,jsonObject);
			}
		});
	}

	@Override
	public void Pay(String customorderid, String ProductGuid, String ProductPrice, String productname, String callBackData) {
		Map<String, Object> extInfoMap = new HashMap<String, Object>();
		extInfoMap.put("subject", productname); //商品名称
		extInfoMap.put("body", productname); //商品描述
		// Integer.valueOf needs a whole-number string: "6" becomes 600 (yuan to fen), while a
		// value like "6.5" throws NumberFormatException before any payment starts.
		extInfoMap.put("price", Integer.valueOf(ProductPrice)*100);//商品价格(元） *100转换为分
		// Math.random() is in [0,1), so the index runs from 0 to 9; e.g. 0.37 gives 3.7+1=4.7,
		// cast to 4, minus 1 is 3, which picks "04".
		extInfoMap.put("itemid",itemid[(int)(Math.random()*10+1)-1]);//随机选取商品id
		extInfoMap.put("param", callBackData);//扩展字段
		// When not logged in, the method returns without paying or calling back, and orderid is
		// never added to the map.
		if(!HuanXi_GameCenter.isLogin) {//判断是否已登陆成功
			//未登陆成功 无法调起支付
		}else {
			extInfoMap.put("orderid",customorderid); //商户生成的订单号
			System.out.println("orderid========"+customorderid);
			//获取支付实例
			HuanXi_GameCenter	 gameCenter = HuanXi_GameCenter.getInstance();
			//发起支付并设置支付事件回调
			gameCenter.startPay(mMainActivity,extInfoMap, new HuanXi_PayCallback() {
				@Override
				public void onPayCallback(int retCode, HuanXi_PayBean payBean) {
					if (retCode == 0) { //返回0表示支付成功
						//回调H5，支付成功
						Toast.makeText(mMainActivity, "支付成功", Toast.LENGTH_SHORT).show();
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("tag", "Payback");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mMainActivity.sendMessageToH5(336, jsonObject);
					}
					// Runs for every result code, so the library's description is shown for
					// failures too, and after the success toast on code 0.
					ToastHelper.show(mMainActivity,payBean.getRespDesc());
					
				}
			});
		}
	}

	protected boolean isValidHits() {
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) > 3000) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
	}
	
	/**
	 * These hooks do nothing, so the calls SDKApi forwards to them have no effect.
	 */
	@Override
	public void onReportGame(String ServerName) {

	}
	@Override
	public void OnPause() {

	}
	@Override
	public void OnResume() {

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
    public void onDestroy(){

	}
	@Override
	public void onRestart() {
		
	}

	@Override
	public void onStart() {

	}
	@Override
	public void onStop() {
		
	}
	@Override
	public void onNewIntent(Intent intent) {
		
	}
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
		builder.setTitle("提示");
		builder.setMessage("您确定退出游戏吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 退出游戏
				mMainActivity.finish();
				// System.exit(0) ends the whole process right after finish, so nothing else keeps
				// running.
				System.exit(0);

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so touching outside or pressing back does not dismiss it; only the two
		// buttons close it.
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	
}
