/*
 * Holds shared SDK configuration. It covers server endpoints built by appending request paths to
 * base hosts, preference names and keys, external-storage directories, and mutable static flags.
 * Any class can read those flags and change them, and the non-final fields form process-wide state
 * with no synchronization.
 */
package com.zalnolix.sdk.utils;

import android.os.Environment;

import java.io.File;

public class Constants {

    // 所有协议URL

    // 远程参数配置地址
    public static final String HOST = "http://sdk.platform.example";
    /**
     * HOST_OLd and PUSH_HOST hold the same base address, so endpoints built on either one reach
     * the same server.
     */
    public static final String HOST_OLd = "http://chn.legacy.example:9001";
    public static final String PUSH_HOST = "http://chn.legacy.example:9001";


    /**
     * Constants below built from PAY_HOST go to the payment host. The other built endpoints use
     * HOST, except URL_GAME_PUSH on HOST_OLd and URL_PUSH_RESULT on PUSH_HOST.
     */
    public static final String PAY_HOST = "http://p.payment.example:9001";
    public static final String Pay_Notice_URL = "http://p.payment.example:9001/pay/notify";
    /**
     * These are app URL schemes rather than web addresses; Pay_Schemal and Pay_ZFB hold the same
     * value.
     */
    public static final String Pay_WX = "weixin://wap/pay?";
    public static final String Pay_Schemal = "alipays://platformapi/startApp";
    public static final String Pay_Refere = "http://sdk.platform.example/";
    public static final String Pay_ZFB = "alipays://platformapi/startApp";
    public static final String Pay_WX_URL = "https://wx.tenpay.com";
    public static final String Pay_Query_URL = "http://sdk.platform.example/Pay/PayResult.aspx";
    /**
     * Joining final String constants gives a compile-time constant expression, so each full
     * endpoint is a constant inlined into the code that uses it.
     */
    public static final String URL_GET_SDK_INFO = HOST + "/SDK/SDKInfo.ashx";
    public static final String URL_GAME_DETAIL = HOST + "/push/pushDetail.ashx";
    public static final String URL_GAMEINFO = HOST + "/game/show";
    public static final String URL_PUSH_CLICK = HOST + "/push/push_click.ashx";//推送点击
    public static final String URL_PUSH_DOWNLOAD = HOST + "/push/push_download.ashx";//推送下载
    public static final String URL_GET_OFFLINE_MSG = HOST + "/ofOffline/offlineNum";//获取脱机消息缓存
    public static final String URL_CHANGE_EMAIL = HOST + "/account/ChangeEmail.ashx";//更换邮箱
    public static final String URL_UNBIND_EMAIL = HOST + "/account/unBindChangeEmail.ashx";//取消绑定邮箱
    public static final String URL_USER_REGISTER = HOST + "/account/OneKeyReg.ashx";//注册地址
    public static final String URL_USER_LOGIN = HOST + "/account/Login.ashx";
    public static final String URL_PHONE_VALIDENUM = HOST + "/account/GetSecurityCode.ashx";//手机获取验证码
    public static final String URL_SET_ACCOUNT = HOST + "/account/SetLoginName.ashx";//设置账号
    public static final String URL_PHONE_REGISTER = HOST + "/account/PhoneRegister.ashx";//手机注册
    public static final String URL_USER_GET_CODE = HOST + "/account/FindMsgByEmail.ashx";
    public static final String URL_USER_MANAGER = HOST + "/account/GetUserInfo.ashx";//用户信息获取
    public static final String URL_USER_PHONE_NUM = HOST + "/account/BindPhoneNumber.ashx";//手机绑定获取验证码
    /**
     * Has the same path as URL_USER_PHONE_NUM, so both constants name one endpoint.
     */
    public static final String fURL_USER_PHONE_NUM = HOST + "/account/BindPhoneNumber.ashx";
    public static final String URL_USER_PROVING = HOST + "/account/SendSecurityCode.ashx";//手机绑定验证
    public static final String URL_USER_UPDATE_PWD = HOST + "/account/ResetPsd.ashx";//修改密码
    public static final String URL_USER_UNBIND_PHONE_NUM = HOST + "/account/unBindPhoneNumber.ashx";//手机解绑获取验证码
    public static final String URL_USER_UNBIND_PROVING = HOST + "/account/unBindSecurityCodeCheck.ashx";//手机解绑验证
    public static final String URL_USER_ONLINE_LOG = HOST + "/account/online_log";//用户在线上报
    public static final String URL_DOWN_PLATFORM = HOST + "/platform/down";//平台下载地址
    public static final String URL_EXCEPTION_ERROR = PAY_HOST + "/service/sdkerror/report";//SDK异常上报地址
    public static final String URL_RECHARGECARD_RESULT = PAY_HOST + "/service/trans/rechargeCard_result";//手-卡查询
    public static final String URL_PAY_OBTAIN_ORDER = HOST + "/Pay/CreatOrder.ashx";//获取订单信息 webpay用
    public static final String URL_PAY_MAIN = HOST + "/pay/Payment.aspx";//web支付跳转
    public static final String URL_VIRTUAL_PAY = PAY_HOST + "/pay/notify/virtual";//币充值接口
    public static final String URL_USER_Center = HOST + "/SDKMenu/menulist.ashx";//虚拟商城
    public static final String URL_CUSTOMESRVICE = HOST + "/sdk/servicePage.aspx";//客服界面
    public static final String URL_MSG_PACKAGES = HOST + "/sdk/MsgPage.aspx";//消息界面
    public static final String URL_GAME_PUSH = HOST_OLd + "/sdk/Active.ashx";//游戏推送消息
    public static final String URL_GAME_PUSH_SDKACTIVE = HOST + "/sdk/SDKActive.ashx";//游戏推送消息
    public static final String URL_USER_ONLINE_STATISTICS = HOST + "/Account/UserOnlineStatistics.ashx";
    public static final String URL_RECHARGECARD = PAY_HOST + "/service/trans/rechargeCard";//手-卡
    public static final String URL_REAL_NAME_VERIFY = HOST+ "/Account/RealNameVerify.ashx";//实名验证接口
    public static final String URL_PAYMENT_HELPINFO = PAY_HOST+ "/service/sdk/help";//支付教程
    public static final String URL_PAY_GET_PARAMS = PAY_HOST+ "/pay/GetPayChannelParam.ashx";
    // 支付宝
    public static final String ALIPAYMENT_SERVER_URL = "https://msp.alipay.com/x.htm";


    public static final String URL_SDK_START = PAY_HOST + "/service/sdk/start";//统计接口
    public static final String URL_SDK_RESULT = PAY_HOST + "/service/trans/sdk_result";
    public static final String URL_UNION_PAY = PAY_HOST + "/service/trans/init";//调用银联获取TN
    public static final String URL_UNIONSPEECH = PAY_HOST + "/service/trans/dnapay/pay";//话费获取orderid
    public static final String URL_UNIONSPEECH_RESULT = PAY_HOST + "/service/trans/dnapay/result";//话费查询
    public static final String URL_PUSH_RESULT = PUSH_HOST + "/sdk/Result.ashx";

    public static final String URL_GIFT_PACKAGES = HOST + "/sdk/GiftPage.aspx";//礼包界面
    public static final String URL_GIFT_PACKAGE_CODE = HOST + "/gift/getcode";//礼包内容
    public static final String URL_ORDER_LIST = HOST + "/Pay/GetList.aspx";//所有订单列表
    /**
     * Already carries a query string, so further parameters must be joined with "&", not "?".
     */
    public static final String URL_ORDER_CHECK = PAY_HOST + "/service/trans/check?test=test";


    //后续配置操作SharedPreferences文件名
    public static final String SYS_FILE_NAME = "sysfile";

    /**
     * These key strings are final, so every reader and writer uses the same name.
     */
    public static final String SHARE_USER_KEY = "userinfo";
    public static final String L_KEY = "LKEY";
    /**
     * Mutable process-wide login state: isLogin starts false and lkey starts empty until some code
     * assigns them.
     */
    public static boolean isLogin;
    public static String lkey = "";
    /**
     * Directory paths are computed once, when the class first loads, from the external storage
     * root. Each ends with File.separator so a file name can be appended directly, as
     * AsyncBitmapLoader does with CONFIG_ICONPATH.
     */
    public static final String CONFIG_USER_TEMP_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "FireGame" + File.separator;
    //配置apk下载路径
    public static final String CONFIG_DOWNLOADPATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "huanxigame" + File.separator + "apk" + File.separator;

    //配置icon下载路径
    public static final String CONFIG_ICONPATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "huanxigame" + File.separator + "icon" + File.separator;
    /**
     * Gift icons get their own directory next to the icon one, so files with the same name do not
     * collide.
     */
    public static final String CONFIG_GIFT_ICONPATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "huanxigame" + File.separator + "gifticon" + File.separator;

    /**
     * Non-final string codes "0", "1" and "2"; since these are String objects, compare them with
     * equals rather than ==.
     */
    public static String GETPHONE = "0";
    public static String GETNOTICE = "1";
    public static String SENDING = "2";

    public static boolean isRemember = true;
    public static boolean isShow = true;
    public static final int VERSION_CODE = 1;
    public static final String SDK_DEX_VERSION = "V15.8.25";
    /**
     * 120000 ms is 120 seconds, or two minutes.
     */
    public static final int TIMER_TASK_INTERVAL = 120000;//1000为1秒
    public static boolean isRemeber = false;

    /**
     * Digit strings indexed by their own value, so number[7] is "7"; the array itself is public
     * and mutable.
     */
    public static String[] number = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",};
}
