/*
 * Shows a payment web page in a full-screen window and reports the outcome to the pay callback
 * that HuanXi_GameCenter holds. onCreate reads appId, orderId and payUrl from the launching
 * intent, builds a header bar and a WebView that loads payUrl with the order fields as a query
 * string, and registers a receiver for system-dialog-close broadcasts. The WebView client opens
 * the two payment app schemes in outside apps. When the user comes back, onResume either reloads
 * the page or starts a short timer that loads a result-query page for the order. Page script
 * results, the close control, the back key and init failures each send message 888 to the static
 * mHandler. mHandler calls the pay callback, finishes the activity and unregisters the receiver,
 * reaching the screen through the static activity field.
 */
package com.zalnolix.sdk.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolix.sdk.HuanXi_GameCenter;
import com.zalnolix.sdk.utils.HuanXi_Base64;
import com.zalnolix.sdk.utils.HuanXi_Common;
import com.zalnolix.sdk.utils.HuanXi_Javaescape;
import com.zalnolix.sdk.utils.HuanXi_LoadingDialog;
import com.zalnolix.sdk.utils.MyDialog;
import com.zalnolix.sdk.utils.ResourceUtils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 *  @description: 支付界面
 */
public class HuanXi_PayActivity extends Activity {


    /**
     * Set in each onCreate, so it refers to the most recently created screen; mHandler uses it to
     * finish that screen and unregister its receiver.
     */
    public static HuanXi_PayActivity activity;

    /**
     * Application context taken in onCreate, used for dp conversion, tips and text appearance.
     */
    static Context context;

    private static HuanXi_PayActivity instance;

    /**
     * Creates one object with new on the first call and returns that same object afterwards; it is
     * a separate object from the one onCreate stores in activity.
     */
    public static HuanXi_PayActivity getInstance() {
        if (instance == null)
        {

            instance = new HuanXi_PayActivity();
        }
        return instance;
    }

    /**
     * Static so the static handler and the timer's result-query URL can reach the order values
     * taken from the intent.
     */
    private static String appId     = "";
    private static String orderId   = "";
    /**
     * Base64 text whose decoded bytes are hashed with MD5 to form the AES key used by decrypt.
     */
    private static String ColinPayPrivateKey = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        context = getApplicationContext();

        // Stays on screen until the first page finishes loading, when onPageFinished dismisses it.
        progressBar = new HuanXi_LoadingDialog(activity, "");
        progressBar.show();

        // Registered before the try block because every exit path goes through mHandler, which
        // unregisters it.
        registerHomeKeyReceiver(activity);

        try
        {

            Intent i = getIntent();

            // getExtras returns null when the intent carries no extras; the resulting exception is
            // caught below and reported as a cancel.
            appId = i.getExtras().getString("appId");
            orderId = i.getExtras().getString("orderId");
            postPage = i.getExtras().getString("payUrl");

            //通用
            OrderData.put("appid", appId);
            // Both order fields must be present before PayListLoad, because the query string is
            // built from OrderData at that point.
            OrderData.put("orderid", orderId);

            PayListLoad(OrderData);

            //设置界面大小
            ResetSize();

            // Passes false while the pay page is showing; finish passes true when it closes.
            HuanXi_GameCenter.activeBallView(this, "paypage is show", false);

        } catch (Exception e) {
            // Any setup failure shows a tip, reports a cancel with code -1 and closes the screen.
            HuanXi_Common.Tips(context, "初始化界面失败！" + e.getMessage(), true);
            cacelPay();
            this.finish();
        }

    }

    /**
     * Applies the size again after rotation so the window keeps matching the current display size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ResetSize();
    }

    /**
     * Both branches read the same display metrics, so orientation does not change the result; for
     * example, a 1080x2340 display gives a 1080x2340 window.
     */
    private void ResetSize()
    {

        DisplayMetrics metrics = new DisplayMetrics();

        int iW = 0;
        int iH = 0;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            iW = metrics.widthPixels;
            iH = metrics.heightPixels;
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            iW = metrics.widthPixels;
            iH = metrics.heightPixels;
        }

        getWindow().setLayout(iW, iH);

    }

    /**
     * Builds a white body with 6dp margins, holding a 44dp header and, below it, the web view
     * container; addContentView adds it on top of whatever content the window already has.
     */
    private void PayListLoad(Map<String, Object> dat) {

        RelativeLayout rlb = new RelativeLayout(activity);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int vmagin = HuanXi_Common.dip2px(HuanXi_PayActivity.context, 6);
        lparams.setMargins(vmagin, vmagin, vmagin, vmagin);
        rlb.setLayoutParams(lparams);
        rlb.setGravity(Gravity.TOP);
        rlb.setBackgroundColor(Color.parseColor("#ffffff"));
        rlb.setPadding(0, 0, 0, 0);
        rlb.setId(bodyLay);

        rlb.addView(AddHeader("在线支付", false));
        //增加支付网页
        rlb.addView(AddWebView(webviewlay, postPage, dat));

        addContentView(rlb, lparams);

    }

    /**
     * Fixed view ids, applied with setId to the body, header and web view containers.
     */
    private final int bodyLay = 20000;
    private final int headerlay = 20010;
    private final int webviewlay = 20020;

    /**
     * Incremented by onResume on each return that happens while isPaying is set.
     */
    private int resumeCount = 0;

    private String postPage = "";

    private boolean ispay = false;//是否已支付
    /**
     * Set by onPageFinished on every finished page, so it becomes true after the first load;
     * back() then asks for confirmation and onResume starts result checking.
     */
    private boolean isPaying = false;//是否正在支付
    private boolean webIsShow = true;//webview是否可见
    /**
     * Set by HomeWatcherReceiver and cleared at the end of every onResume; while it is set,
     * onResume does not schedule the query timer.
     */
    private boolean isHomeBack = false;

    /**
     * Order fields sent to payUrl as query parameters; keys come out in HashMap order.
     */
    private Map<String, Object> OrderData = new HashMap<String, Object>();

    private HuanXi_LoadingDialog progressBar = null;
    /**
     * Created when the query timer finishes and dismissed by the next onPageFinished.
     */
    private HuanXi_LoadingDialog qurrayProgressBar = null;

    /**
     * True from onResume until onPause; delayed UI tasks, the timer and script results act only
     * while it is set.
     */
    private boolean ActivityIsWake = false;

    /**
     * Builds a 44dp bar with a centered one-line title and a close control, on the left as "＜" or
     * on the right as "X"; both call back(). Its height matches the web view container's top
     * margin.
     */
    private View AddHeader(String title, boolean isBackLeft) {

        RelativeLayout rlh = new RelativeLayout(activity);
        int headerheight = HuanXi_Common.dip2px(context, 44);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerheight);
        lparams.topMargin = 0;
        rlh.setLayoutParams(lparams);
        rlh.setGravity(Gravity.CENTER_VERTICAL);
        rlh.setBackgroundResource(ResourceUtils.getDrawableId(activity, "huanxi_sdk_btn_1"));
        rlh.setPadding(0, 0, 0, 0);
        rlh.setId(headerlay);

        //左侧文字
        TextView txtBack = new TextView(activity);
        // Width equals the bar height, which gives a square tap area.
        RelativeLayout.LayoutParams param_back = new RelativeLayout.LayoutParams(headerheight, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isBackLeft) {
            param_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            txtBack.setText("＜");
        } else {
            param_back.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            txtBack.setText("X");
        }

        param_back.alignWithParent = true;
        txtBack.setLayoutParams(param_back);
        txtBack.setTextSize(16);

        txtBack.getPaint().setFakeBoldText(true);//加粗
        txtBack.setTextColor(Color.parseColor("#FFFFFF"));
        txtBack.setGravity(Gravity.CENTER);
        txtBack.setIncludeFontPadding(false);
        txtBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
        rlh.addView(txtBack);

        //中间标题
        TextView txtCenter = new TextView(activity);
        RelativeLayout.LayoutParams param_t = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param_t.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        param_t.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        txtCenter.setLayoutParams(param_t);
        txtCenter.setText(title);
        txtCenter.setTextAppearance(context, android.R.style.TextAppearance_Large);
        txtCenter.setTextSize(16);
        txtCenter.getPaint().setFakeBoldText(true);//加粗
        txtCenter.setTextColor(Color.parseColor("#FFFFFF"));
        txtCenter.setEllipsize(TextUtils.TruncateAt.END);
        txtCenter.setSingleLine(true);


        rlh.addView(txtCenter);

        return rlh;
    }

    private WebView mWebView = null;

    private View AddWebView(int id, String postUrl, Map<String, Object> dat) {

        RelativeLayout rlpay = new RelativeLayout(activity);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Leaves room for the 44dp header that shares the same parent.
        lparams.topMargin = HuanXi_Common.dip2px(context, 44);
        rlpay.setLayoutParams(lparams);
        rlpay.setGravity(Gravity.TOP);
        rlpay.setBackgroundColor(Color.parseColor("#f0f0f0"));
        rlpay.setPadding(0, 0, 0, 0);
        rlpay.setId(id);


        mWebView = new WebView(activity);

        RelativeLayout.LayoutParams param_wv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        param_wv.topMargin = 0;
        // The fixed 436dp height replaces the MATCH_PARENT height set above.
        param_wv.height = HuanXi_Common.dip2px(context, 436);
        param_wv.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        mWebView.requestFocus();
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    mWebView.goBack();   //后退

                    return true;    //已处理
                }
                return false;
            }
        });

        progressBar.setCancelable(true);

        mWebView.setWebViewClient(new WebViewClient() {

            // Routes page navigation. The two payment app schemes open in outside apps. http and
            // https load inside the WebView, some with a Referer header. Any other scheme is
            // consumed and not loaded.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //记录回调url和微信支付url
                if (url.startsWith("http://p.paynotify.example:9001/pay/notify")) {//支付宝回调
                    // A non-empty notifyUrl tells onResume, onPageFinished and the query timer
                    // that the provider's callback page was reached.
                    notifyUrl = url;
                } else if (url.startsWith("https://wx.tenpay.com")) {
                    mUrl = url;
                }

                if (url.startsWith("alipays://platformapi/startApp")
                        || url.startsWith("weixin://wap/pay?")) {
                    // Errors from startActivity, such as a missing app, are swallowed. The link is
                    // still reported as handled, so the WebView never tries to load the app
                    // scheme.
                    try {
                        if (url.startsWith("alipays://platformapi/startApp")) {
                            payType = "alipay";
                        } else {
                            payType = "weixin";
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }
                if (url.startsWith("http:") ||
                        url.startsWith("https:")) {

                    Map<String, String> extraHeaders = new HashMap<String, String>();

                    if (url.startsWith("https://mclient.alipay.com")) {
                        return false;//交给WebView加载支付宝页面
                    } else if (url.startsWith("https://wx.tenpay.com")) {
                        // On 4.4.3 and 4.4.4 the WebView loads the page itself, with no extra
                        // header.
                        if (isKitKat()) {//4.4.3、4.4.4 直接交给WebView加载
                            return false;
                        } else {
                            //微信支付
                            extraHeaders.put("Referer", "http://sdk.paysite.example/");
                            view.loadUrl(url, extraHeaders);
                        }
                    } else {
                        extraHeaders.put("Referer", "http://sdk.paysite.example/");
                        view.loadUrl(url, extraHeaders);
                    }

                    return true;
                }
                // Blocks every non-http scheme other than the two app schemes handled above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Any finished page, including the first one, marks the payment as started.
                isPaying = true;
                progressBar.dismiss();

                // After onPause hid the page for an "alipay" payment, it is shown again once the
                // callback page finishes loading in the foreground.
                if ("alipay".equals(payType) && (url.startsWith("http://p.paynotify.example:9001/pay/notify") && ActivityIsWake)) {
                    mWebView.setVisibility(View.VISIBLE);
                    webIsShow = true;
                }
                if (null != qurrayProgressBar) {
                    qurrayProgressBar.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                HuanXi_Common.diags(activity, "提示", description, "确定");
            }
        });

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Exposes the bridge object to page script under the name ColinJava.
        mWebView.addJavascriptInterface(getColinJavaScript(), "ColinJava");
        StringBuilder buf = new StringBuilder();
        // Joins entries as key=escapedValue with "&" and then drops the trailing "&"; for example
        // {appid=a1, orderid=o9} becomes "appid=a1&orderid=o9". With empty data the URL ends in a
        // bare "?".
        if (dat != null && !dat.isEmpty()) {
            for (Map.Entry<String, Object> entry : dat.entrySet()) {
                buf.append(entry.getKey()).append("=").append(HuanXi_Javaescape.escape(entry.getValue() + "")).append("&");
            }

            buf.deleteCharAt(buf.length() - 1);
        }

        String url = postUrl + "?" + buf.toString();
        // On these releases the code loads an inline page, under a fixed base URL, whose script
        // redirects to url, instead of loading url directly.
        if (isKitKat()) {
            mWebView.loadDataWithBaseURL("http://sdk.paysite.example/", "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
        } else {
            mWebView.loadUrl(url);
        }

        rlpay.addView(mWebView, param_wv);

        return rlpay;
    }

    //判断系统版本：4.4.3、4.4.4
    private boolean isKitKat() {
        // Exact string match, so releases such as "4.4.2" or "4.4" return false.
        if ("4.4.3".equals(android.os.Build.VERSION.RELEASE)
                || "4.4.4".equals(android.os.Build.VERSION.RELEASE)) {
            return true;
        }
        return false;
    }

    /**
     * Methods that page script can call; bridge calls arrive off the main thread, so they hand
     * their work to mHandler.
     */
    private Object getColinJavaScript() {


        return new Object() {


            @JavascriptInterface
            public void Close() {
                //排在已回传的结果之后；页面未回传结果就关闭时按取消支付回传
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If a result message ran first, it called finish, isFinishing is true,
                        // and no second (cancel) result is sent.
                        if (!isFinishing()) {
                            cacelPay();
                        }
                    }
                });
            }

            // Only logs the chosen channel id.
            @JavascriptInterface
            public void Pay(int paychannelid) {

                Log.e("Pay", "支付方式：" + paychannelid);

            }

            @JavascriptInterface
            public void result(String result) {

                Log.e("Pay", "支付结果通知：" + result);

                // Results that arrive while the screen is paused are dropped.
                if (ActivityIsWake) {
                    HuanXi_PayBean pb = new HuanXi_PayBean();


                    // Only "1" counts as success, code "0". Anything else, null included, is a
                    // failure with code "1".
                    if ("1".equals(result)) {
                        pb.setRespDesc("支付成功");
                        pb.setRespCode("0");
                        Message message = new Message();
                        message.what = 888;
                        message.obj = pb;
                        mHandler.sendMessage(message);
                    } else {
                        pb.setRespDesc("支付失败");
                        pb.setRespCode("1");
                        Message message = new Message();
                        message.what = 888;
                        message.obj = pb;
                        mHandler.sendMessage(message);
                    }
                }
            }
        };
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Consumes every back key event; only ACTION_DOWN calls back(), so one press triggers it
        // once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                //返回按钮
                back();
            }
            return true;//不执行父类点击事件
        }
        return super.dispatchKeyEvent(event);//继续执行父类其他点击事件
    }


    private String notifyUrl = "";
    private String mUrl = "";
    private String payType = "";

    @Override
    protected void onResume() {
        super.onResume();
        hideBall();
        Log.e("Pay", "OnResume" + isPaying);
        ActivityIsWake = true;
        if (mWebView != null) {
            if (isPaying) {

                // Returning while paying: after 1200 ms the page is shown if still in the
                // foreground. If no callback URL was seen and the return is not from a home press,
                // after 1500 ms the page is hidden and, in the foreground, the query timer starts.
                // The later task wins, so the page stays hidden until the timer loads the result
                // page.
                resumeCount++;
                //延迟显示webView
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityIsWake) {
                            mWebView.setVisibility(View.VISIBLE);
                        }
                    }
                }, 1200);

                if ("".equals(notifyUrl)) {

                    if (!isHomeBack) {
                        handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.setVisibility(View.GONE);
                                if (ActivityIsWake) {
                                    queryTimer.start();//开启计时器
                                }

                            }
                        }, 1500);
                    }
                } else {
                    // Once the callback URL is known, only a "weixin" payment reloads the current
                    // page.
                    if ("weixin".equals(payType)) {//只针对微信
                        mWebView.reload();
                    }
                }


            }
        }
        // Cleared after the check, so a home press affects only the next resume.
        isHomeBack = false;
    }

    /**
     * Runs for 2 s with ticks every 1 s. A tick cancels the timer once notifyUrl is set, and a
     * cancelled CountDownTimer never reaches onFinish.
     */
    final CountDownTimer queryTimer = new CountDownTimer(2000, 1000) {// 倒计时
        @Override
        public void onTick(long millisUntilFinished) { //倒计时期间
            if (!"".equals(notifyUrl)) {//当回调成功时，不再计时
                cancel();
            }
        }

        @Override
        public void onFinish() {//倒计时结束后
            if (ActivityIsWake) {
                // Posted with no delay so the dialog and load run from the WebView's message
                // queue.
                mWebView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        //倒计时结束时才出现
                        qurrayProgressBar = new HuanXi_LoadingDialog(activity, "正在查询支付结果,请稍后");
                        qurrayProgressBar.show();
                        // Queries the result page for the orderId taken from the intent; its
                        // onPageFinished dismisses the query dialog.
                        mWebView.loadUrl("http://sdk.paysite.example/Pay/PayResult.aspx?orderId=" + orderId);
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }, 0);
            }


        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pay", "onPause");
        ActivityIsWake = false;

        // Hides the page while the outside payment app is in front; onPageFinished shows it again
        // when the callback page loads.
        if ("alipay".equals(payType)) {
            mWebView.setVisibility(View.GONE);
            webIsShow = false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //忽略窗口外的按下事件
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && isOutOfBounds(this, event)) {
            // Consumes touches that start outside the window, which matters when the window is
            // smaller than the screen.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        //判断触点是否在窗口之外
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decor = context.getWindow().getDecorView();
        // Coordinates are relative to the window, with a slop margin; with slop 16 and a width of
        // 1080, x=1090 is inside and x=1097 is outside.
        return (x < -slop) || (y < -slop)
                || (x > (decor.getWidth() + slop))
                || (y > (decor.getHeight() + slop));
    }

    private void back() {

        // Once a page has loaded, the user must confirm. "确认" reports a cancel, and "取消" leaves
        // the screen open.
        if (isPaying) {

            MyDialog.Instance(activity).showDialog(activity, "取消支付?", null, "确认", "取消", new MyDialog.DialogCallBack() {
                @Override
                public void sure() {
                    cacelPay();
                }

                @Override
                public void cancel() {

                }
            });

        } else {
            cacelPay();
        }

    }

    /**
     * Code "-1" is parsed to -1 by mHandler and marks a user cancel, unlike 0 for success and 1
     * for failure.
     */
    private void cacelPay() {

        HuanXi_PayBean pb = new HuanXi_PayBean();
        pb.setRespCode("-1");
        pb.setRespDesc("取消支付");

        Message message = new Message();
        message.what = 888;
        message.obj = pb;
        mHandler.sendMessage(message);

    }

    /**
     * Handles result message 888. It parses respCode to an int, for example "0" to 0 and "-1" to
     * -1, passes it with the bean to the pay callback, then finishes the screen and unregisters
     * the receiver. A non-numeric code reports a cancel instead.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 888) {
                    //消息回传
                    HuanXi_PayBean pb = (HuanXi_PayBean) msg.obj;
                    int resultCode = Integer.parseInt(pb.getRespCode());

                    if (pb != null) {
                        HuanXi_PayCallback payCallback = HuanXi_GameCenter.getInstance().getPayCallback();
                        payCallback.onPayCallback(resultCode, pb);
                    }

                    //退出activity
                    activity.finish();
                    activity.unregisterHomeKeyReceiver(activity);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                activity.cacelPay();
                activity.finish();
                activity.unregisterHomeKeyReceiver(activity);
            }
        }
    };

    /**
     * Decodes Base64 ciphertext and decrypts it with AES/ECB/PKCS5Padding using the 16-byte MD5
     * digest of the decoded key text as an AES-128 key. Empty input and any exception both give
     * "".
     */
    static String decrypt(String encryptedText) {
        try {
            if (HuanXi_Common.isEmpty(encryptedText))
                return "";

            byte[] encryptedBytes = HuanXi_Base64.decode(encryptedText); // 解码

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(HuanXi_Base64.decode(ColinPayPrivateKey));
            byte[] key = md.digest();

            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decryptedByte = cipher.doFinal(encryptedBytes); //解密

            String decrypted = new String(decryptedByte, "UTF-8");

            return decrypted;

        } catch (Exception e) {
        }

        return "";
    }


    @Override
    public void finish() {
        super.finish();

        // Passes true so the floating ball is active again once the pay page closes.
        HuanXi_GameCenter.activeBallView(this, "close paypage", true);

    }


    public void hideBall() {

        // Called on every resume so the floating ball stays inactive while the pay page is in
        // front.
        HuanXi_GameCenter.activeBallView(this, "paypage onresume", false);

    }

    public boolean getstatues() {

        // Reports whether the screen is between onResume and onPause.
        return ActivityIsWake;

    }


    HomeWatcherReceiver mHomeKeyReceiver = null;

    /**
     * The receiver is registered on the given context and must be unregistered with the same one;
     * mHandler does this with activity.
     */
    private void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }


    private void unregisterHomeKeyReceiver(Context context) {
        // The null check and the reset make repeated calls do nothing after the first one.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
            mHomeKeyReceiver = null;
        }
    }

    /**
     * Inner class, so it can set the outer screen's isHomeBack when the system closes its dialogs,
     * as it does on a home press.
     */
    public class HomeWatcherReceiver extends BroadcastReceiver {
        private static final String LOG_TAG = " TAG HomeReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(LOG_TAG, "onReceive: action: " + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                isHomeBack = true;
            }
        }
    }
}
