/*
 * Creates a signed payment order on a server and routes the reply either to a test payment call or
 * to the payment page. startPay signs the parameter map and posts it through FireSDK_Pay. Its
 * request callbacks show a loading dialog, parse the reply, then call virtualPay in sandbox mode
 * or HuanXi_PayMain.checkMsgAndPay otherwise. The activity and callback from startPay sit in
 * static fields that each later step reads, so a new startPay replaces them for any reply still
 * pending. Reported failures reach the callback with status 1, pay type -1 and a code from 5001 to
 * 5008; status 0 comes only from virtualPay.
 */
package com.zalnolix.sdk.pay.skyfire;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.net.CallBackResult;
import com.zalnolix.sdk.net.DoNetWork;
import com.zalnolix.sdk.net.HttpUtil;
import com.zalnolix.sdk.net.IJsonParse;
import com.zalnolix.sdk.net.IUrlRequestCallBack;
import com.zalnolix.sdk.net.Mlog;
import com.zalnolix.sdk.net.NetWokCallBack;
import com.zalnolix.sdk.parser.CheckOrderinfoParser;
import com.zalnolix.sdk.pay.HuanXi_PayBean;
import com.zalnolix.sdk.pay.HuanXi_PayCallback;
import com.zalnolix.sdk.pay.HuanXi_PayMain;
import com.zalnolix.sdk.utils.HuanXi_LoadingDialog;
import com.zalnolix.sdk.utils.SkyFirePaySignUtil;
import com.zalnolix.sdk.utils.ToastHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanXiSDKPay {

    /**
     * Set by startPay and read by virtualPay and the FireSDK_Pay callbacks; it is not cleared
     * afterwards.
     */
    private static Activity mActivity;

    private static HuanXi_PayCallback mPayCallback;

    static String TAG = "HuanXiSDKPay";

    public static void startPay(Activity activity, Map<String, Object> map, HuanXi_PayCallback callback) {

        mActivity = activity;
        mPayCallback = callback;

        JSONObject obj = new JSONObject();

        try {
            // The sign is computed while signKey, if present, is still in the map; signKey is
            // removed only afterwards so it is not sent, and this order must be kept.
            String sign = SkyFirePaySignUtil.getSign(map, HuanXi_GameCenter.getInstance().getSign_key());
            if (map.containsKey("signKey")) {
                map.remove("signKey");
            }

            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Every value is sent as text; a null value throws here and ends in the 5001
                // callback.
                obj.put(entry.getKey(), entry.getValue().toString());
            }
            obj.put("sign", sign);
            // A new FireSDK_Pay is made per call, so the busy check depends on the static
            // isRunning flag, not on the instance.
            new FireSDK_Pay().startWork(activity, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();

            HuanXi_PayBean bean = new HuanXi_PayBean();
            bean.setRespCode("5001");
            bean.setPayType(-1);
            bean.setRespDesc("json or sign exception");
            mPayCallback.onPayCallback(1, bean);
        }
    }

    private static class FireSDK_Pay implements IUrlRequestCallBack {

        private Context mContext;

        /**
         * Shared by all instances; set true only in urlRequestStart and cleared in urlRequestEnd
         * or urlRequestException.
         */
        public static boolean isRunning = false;

        public void startWork(Activity activity, String params) {

            if (!isRunning) {
                mContext = activity;

                IJsonParse parser = new CheckOrderinfoParser();

                // This object is passed as the IUrlRequestCallBack for the reply, with
                // CheckOrderinfoParser as the parser.
                HttpUtil.getInstance().doPost(mContext, "http://sdk.paygate.example/Pay/CreatOrder.ashx",
                        params, this, parser);
            } else {
                Mlog.e("-->>", "有支付已在进行");

                // A request already under way makes the new one fail with 5002, and nothing is
                // sent.
                HuanXi_PayBean bean = new HuanXi_PayBean();
                bean.setRespCode("5002");
                bean.setPayType(-1);
                bean.setRespDesc("one pay excuting");
                mPayCallback.onPayCallback(1, bean);
            }
        }

        public void urlRequestStart(Object result) {
            isRunning = true;
            // The dialog is kept in the static loadingDialog field so urlRequestEnd can dismiss
            // it.
            loadingDialog = new HuanXi_LoadingDialog(mContext, "正在支付......");
            loadingDialog.show();
        }

        public void urlRequestEnd(CallBackResult resp) {

            isRunning = false;

            loadingDialog.dismiss();

            try {

                if (resp != null) {
                    String result = resp.backString;
                    Mlog.e("-->>", "result=" + result);

                    // Empty text gives 5006, a null resp gives 5005, and a null backString throws
                    // into the 5003 branch.
                    if (!result.equals("")) {
                        // A reply with no closing brace after its first character gets one
                        // appended; for example {"orderId":"A1","skyfireUrl":"u" becomes valid
                        // JSON.
                        if (result.indexOf("}") > 0) {

                        } else {
                            result = result + "}";
                        }

                        JSONObject object = new JSONObject(result);

                        // Both keys must exist (else 5007) and both values must be non-empty (else
                        // 5008).
                        if(object.has("orderId")&&object.has("skyfireUrl"))
                        {
                            String orderId = object.getString("orderId");
                            String payUrl = object.getString("skyfireUrl");

                            Mlog.e("json解析","orderId="+orderId+"---payUrl="+payUrl);

                            if(!orderId.equals("")&&!payUrl.equals("")){

                                // In sandbox mode the payment page is skipped and the order is
                                // confirmed through virtualPay.
                                if (HuanXi_GameCenter.getmAuthInfo().isSandBox()) {
                                    //TODO 正式环境不调用

                                   virtualPay(mActivity, orderId);
                                } else {
                                    // Posting to the main looper runs the keyboard, receiver and
                                    // activity work of checkMsgAndPay on the UI thread.
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            HuanXi_PayMain.checkMsgAndPay(mActivity,orderId,payUrl,mPayCallback);
                                        }
                                    });
                                }
                            }
                            else
                            {
                                HuanXi_PayBean bean = new HuanXi_PayBean();
                                bean.setRespCode("5008");
                                bean.setPayType(-1);
                                bean.setRespDesc("orderid valuew is not exists");
                                mPayCallback.onPayCallback(1, bean);
                            }
                        }
                        else{
                            HuanXi_PayBean bean = new HuanXi_PayBean();
                            bean.setRespCode("5007");
                            bean.setPayType(-1);
                            bean.setRespDesc("key orderid is not exists");
                            mPayCallback.onPayCallback(1, bean);
                        }
                    } else {
                        HuanXi_PayBean bean = new HuanXi_PayBean();
                        bean.setRespCode("5006");
                        bean.setPayType(-1);
                        bean.setRespDesc("little null resp exception");
                        mPayCallback.onPayCallback(1, bean);
                    }
                } else {
                    HuanXi_PayBean bean = new HuanXi_PayBean();
                    bean.setRespCode("5005");
                    bean.setPayType(-1);
                    bean.setRespDesc("null resp exception");
                    mPayCallback.onPayCallback(1, bean);
                }

            } catch (Exception e) {
                // Any exception here, including a JSON parse failure after the brace fix, ends as
                // 5003.
                Mlog.e("-->>", e.toString());

                HuanXi_PayBean bean = new HuanXi_PayBean();
                bean.setRespCode("5003");
                bean.setPayType(-1);
                bean.setRespDesc("parse resp exception");
                mPayCallback.onPayCallback(1, bean);
            }
        }

        public void urlRequestException(Object result) {
            // Clearing the flag lets a new payment start after a network failure, which is
            // reported as 5004.
            isRunning = false;
            ToastHelper.show(mContext, "网络异常，请稍后再试");

            HuanXi_PayBean bean = new HuanXi_PayBean();
            bean.setRespCode("5004");
            bean.setPayType(-1);
            bean.setRespDesc("net exception");
            mPayCallback.onPayCallback(1, bean);

        }
    }

    /**
     * Posts the order id as {"orderid": ...} to a notify service and maps its reply: result 1
     * becomes status 0 with the server message, any other value 5001, and a network error 5004.
     */
    public static void virtualPay(Activity activity, String orderId ) {

        JSONObject object = new JSONObject();
        try {
            object.put("orderid", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DoNetWork myWork = new DoNetWork();

        myWork.startWork(activity,"http://notify.paygate.example:9001/pay/notify/virtual",object.toString(),new NetWokCallBack() {
            @Override
            public void onSuccess(Object result)
            {

                JSONObject obj = (JSONObject) result;
                try {
                    // result must be an Integer in the reply, and the reported response code then
                    // reads "1"; a JSONException here is only logged and the callback gets no
                    // call.
                    if ((Integer) obj.get("result") == 1) {
                        HuanXi_PayBean bean = new HuanXi_PayBean();
                        bean.setRespDesc(obj.getString("msg"));
                        bean.setRespCode("" + obj.get("result"));
                        mPayCallback.onPayCallback(0, bean);
                    } else {
                        HuanXi_PayBean bean = new HuanXi_PayBean();
                        bean.setRespCode("5001");
                        bean.setPayType(-1);
                        bean.setRespDesc((String) obj.get("msg"));
                        mPayCallback.onPayCallback(1, bean);
                    }
                } catch (JSONException e)
                {
                    Mlog.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetError(Object result)
            {
                Mlog.e(TAG, result.toString());

                HuanXi_PayBean bean = new HuanXi_PayBean();
                bean.setRespCode("5004");
                bean.setPayType(-1);
                bean.setRespDesc("net exception");
                mPayCallback.onPayCallback(1, bean);
            }
        });
    }

    private static void GoToPayActivity(String orderId) {
    }

    /**
     * Shared between urlRequestStart, which creates the dialog, and urlRequestEnd, which dismisses
     * it.
     */
    private static HuanXi_LoadingDialog loadingDialog;
}
