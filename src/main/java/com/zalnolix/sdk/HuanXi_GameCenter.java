/*
 * Holds the SDK's shared state as statics and one singleton: the game's context, the login flag
 * and callback, the online account, the auth info filled in by the platform, and the manifest
 * settings. readSettings must run before initDate and before any request that reads the app id or
 * app code. Logging in ends in onLoginWork, which sets the online account and the flag, starts the
 * floating-ball service and calls the game back; logout undoes the first three. Stored accounts
 * live in shared preferences as one JSON array string: getLocalityAccount reads it,
 * saveUserInfoByJson builds the new array and saveLocalityAccount writes it back.
 */
package com.zalnolix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnolix.sdk.login.HuanXi_FloatService;
import com.zalnolix.sdk.login.HuanXi_LoginCallBackExtend;
import com.zalnolix.sdk.net.CallBackResult;
import com.zalnolix.sdk.net.CustomerHttpClient;
import com.zalnolix.sdk.net.HttpUtil;
import com.zalnolix.sdk.net.IUrlRequestCallBack;
import com.zalnolix.sdk.net.Mlog;
import com.zalnolix.sdk.pay.HuanXi_PayCallback;
import com.zalnolix.sdk.pay.skyfire.HuanXiSDKPay;
import com.zalnolix.sdk.utils.Constants;
import com.zalnolix.sdk.utils.SharedPreferencesUtils;
import com.zalnolix.sdk.utils.SimResolve;
import com.zalnolix.sdk.vo.AccountVo;
import com.zalnolix.sdk.vo.AuthInfo;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's core: the game's context and settings, the online account and the stored ones, the
 * platform's auth info, the floating ball's switch and the hand-over to payment.
 */
public class HuanXi_GameCenter {

    private static final String TAG = "HuanXi_GameCenter";

    /**
     * Set to the game's activity by HuanXiSDKManager.init.
     */
    public static Context mContext;

    /**
     * Public, and also read through isLogin(); onLoginWork sets it true and logout sets it false.
     */
    public static boolean isLogin = false;

    /**
     * Set by HuanXiSDKManager.login; onLoginWork skips the game callback while this is still null.
     */
    public static HuanXi_LoginCallBackExtend loginCallBack;

    /**
     * Mail domains, with their "@", offered after what the player types as an email address.
     */
    public static final String[] MailArray = {"@qq.com", "@163.com", "@126.com", "@sina.com", "@sohu.com",
            "@139.com", "@gmail.com", "@hotmail.com", "@outlook.com"};

    /**
     * Lets an account field take letters and digits only.
     */
    public static final KeyListener ABCListener =
            DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");

    /**
     * Eleven digits, where the first is 1 and the second is 3 to 9. matches() must cover the whole
     * string, so "13812345678" passes, while "+8613812345678" or a ten-digit number fails.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

    private static HuanXi_GameCenter instance;
    private static AccountVo onLineAccount;
    /**
     * One final instance for the whole process. init stores the sandbox flag in it, initDate's
     * reply fills in realNameAuth and the server time, and the login page reads realNameAuth.
     */
    private static final AuthInfo mAuthInfo = new AuthInfo();

    /**
     * The settings start as "", so each getter returns "" until readSettings has run.
     */
    private String appid = "";
    private String appCode = "";
    private String signKey = "";
    private String packageName = "";
    private HuanXi_PayCallback payCallback;

    public static synchronized HuanXi_GameCenter getInstance() {
        if (instance == null) {
            instance = new HuanXi_GameCenter();
        }
        return instance;
    }

    /**
     * Reads the platform settings (app id, app code, sign key) from the manifest's meta-data.
     */
    void readSettings(Context context) {
        // Set before the try, so the package name is kept even when reading the meta-data fails.
        packageName = context.getPackageName();
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            // String.valueOf turns numeric meta-data into its decimal text, and a missing key into
            // the text "null". With no meta-data at all, meta is null and the call throws; the
            // catch logs it and the earlier values stay.
            appid = String.valueOf(meta.get("HUANXI_APPID"));
            appCode = String.valueOf(meta.get("HUANXI_APPCODE"));
            signKey = String.valueOf(meta.get("HUANXI_SIGNKEY"));
        } catch (Exception e) {
            Mlog.e(TAG, "platform settings missing from the manifest: " + e);
        }
    }

    public String getAppid() {
        return appid;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getSign_key() {
        return signKey;
    }

    public String getPackagename() {
        return packageName;
    }

    public static AuthInfo getmAuthInfo() {
        return mAuthInfo;
    }

    /**
     * Fills SimResolve with what the device gives, then asks the platform for the SDK's settings
     * (real-name rule and server time).
     */
    public void initDate(Context context) {
        // Copied from the settings, so readSettings must have run first or these are "".
        SimResolve.appid = getAppid();
        SimResolve.appcode = getAppCode();
        // nonNull maps a missing id to "", so each SimResolve field set here is never null.
        SimResolve.uuid = nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Each device lookup has its own try. A failure such as a missing permission on the phone
        // identity still lets the MAC lookup and the request go ahead, and the fields that failed
        // keep their previous values.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SimResolve.imei = nonNull(tm.getDeviceId());
            SimResolve.imsi = nonNull(tm.getSubscriberId());
            SimResolve.simsNum = nonNull(tm.getSimSerialNumber());
        } catch (Exception e) {
            Mlog.w(TAG, "no phone identity: " + e);
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            SimResolve.macAddress = nonNull(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            Mlog.w(TAG, "no mac address: " + e);
        }
        JSONObject params = new JSONObject();
        try {
            params.put("appid", getAppid());
            params.put("appcode", getAppCode());
        } catch (JSONException e) {
            Mlog.e(TAG, e.toString());
        }
        HttpUtil.getInstance().doPost(context, Constants.URL_GET_SDK_INFO, params.toString(), new IUrlRequestCallBack() {
            @Override
            public void urlRequestStart(Object result) {
            }

            // realNameAuth falls back to false and serverDateTime to 0 when the reply lacks those
            // keys. A body that is not JSON is only logged and leaves the auth info as it was.
            @Override
            public void urlRequestEnd(CallBackResult result) {
                try {
                    JSONObject info = new JSONObject(result.backString);
                    mAuthInfo.setRealNameAuth(info.optBoolean("realNameAuth", false));
                    mAuthInfo.setServerDateTime(info.optLong("serverDateTime", 0L));
                } catch (JSONException e) {
                    Mlog.e(TAG, "SDK info unreadable: " + e);
                }
            }

            @Override
            public void urlRequestException(Object result) {
                // No retry happens, so realNameAuth keeps whatever it held before.
                Mlog.e(TAG, "SDK info not loaded");
            }
        }, null);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    public static AccountVo getOnLineAccount() {
        return onLineAccount;
    }

    public static boolean isLogin() {
        return isLogin;
    }

    /**
     * Makes the account the online one, starts the floating ball and tells the game (account id,
     * name, session id).
     */
    public static void onLoginWork(Context context, AccountVo account) {
        // The account and the flag are set before the callback, so game code inside onUserLogin
        // already sees the account as online.
        onLineAccount = account;
        isLogin = true;
        context.startService(new Intent(context, HuanXi_FloatService.class));
        if (loginCallBack != null) {
            // Passes the session id that CustomerHttpClient last took from a response cookie.
            loginCallBack.onUserLogin(account.id, account.name, CustomerHttpClient.sessionId);
        }
    }

    /**
     * Does not call the game back and does not clear the session id.
     */
    public static void logout(Context context) {
        isLogin = false;
        onLineAccount = null;
        context.stopService(new Intent(context, HuanXi_FloatService.class));
    }

    /**
     * @return the stored accounts (a JSON array, newest first), "" when there are none
     */
    public static String getLocalityAccount(Context context) {
        String stored = SharedPreferencesUtils.getValueByKey(context, Constants.SHARE_USER_KEY);
        // A null from the store becomes "", which saveUserInfoByJson and the login page both read
        // as an empty list.
        return stored == null ? "" : stored;
    }

    /**
     * @return the stored accounts with this one put first, in place of one with the same code
     */
    public static String saveUserInfoByJson(String stored, String accountJson) {
        // The new array starts with the given account, so it comes first. Old entries follow in
        // their stored order, except those with the same "code" and any that are not objects.
        // Example: stored [A code 1, B code 2] with a new B' of code 2 gives [B', A]. Accounts
        // without a code all compare as "", so a code-less account replaces every code-less one.
        JSONArray accounts = new JSONArray();
        try {
            JSONObject account = new JSONObject(accountJson);
            accounts.put(account);
            JSONArray old = TextUtils.isEmpty(stored) ? new JSONArray() : new JSONArray(stored);
            for (int i = 0; i < old.length(); i++) {
                JSONObject other = old.optJSONObject(i);
                if (other != null && !account.optString("code").equals(other.optString("code"))) {
                    accounts.put(other);
                }
            }
        } catch (JSONException e) {
            Mlog.e(TAG, e.toString());
        }
        return accounts.toString();
    }

    public static void saveLocalityAccount(Context context, String accounts) {
        SharedPreferencesUtils.setValueByKey(context, Constants.SHARE_USER_KEY, accounts);
    }

    public static boolean isPhoneNumberValid(String phone) {
        // A null number gives false instead of throwing.
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        // A null address gives false instead of throwing.
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * Shows or hides the floating ball through HuanXi_FloatService's local broadcast.
     */
    public static void activeBallView(Context context, String reason, boolean show) {
        // The reason only goes to the log.
        Mlog.d(TAG, "activeBallView " + show + ": " + reason);
        Intent intent = new Intent("android.action.hy");
        intent.putExtra("ShowBall", show);
        // A local broadcast reaches receivers in this process only; the receiver reads the boolean
        // under "ShowBall".
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void startPay(Activity activity, Map<String, Object> order, HuanXi_PayCallback callback) {
        // The callback is kept so getPayCallback can hand it to code that reports the result
        // later, and it is also passed straight on to HuanXiSDKPay.
        payCallback = callback;
        HuanXiSDKPay.startPay(activity, order, callback);
    }

    public HuanXi_PayCallback getPayCallback() {
        return payCallback;
    }
}
