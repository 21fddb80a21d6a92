/*
 * Holds the shared fields that BaseJsonParse reads from a response under the key constants below,
 * plus the payload from toObject in obj.
 */
package com.zalnolix.sdk.net;

/**
 * 登陆操作的返回值
 * 
 */
public class ResponseResultVO
{
    public static final String IS_SUCCESS = "success";
    public static final String MSG = "msg";
    public static final String TOTALCNT ="totalCnt";
    public static final String LIST="list";
    public static final String NEXTTIME ="nextTime";
    public static final String APPNAME ="appName";
    public static final String PACKAGENAME ="packageName";
    public static final String KEY ="LKEY";
    public static final String PLATFORMURL ="platformUrl";
    public static final String IS_LOGINVALIDATE ="loginValidate";
    
    /**
     * Defaults to true, so a response without a success key counts as successful in DoNetWork's
     * parser mode.
     */
    public boolean isSuccess = true;

    public String msg;

    public int totalCnt;

    public int nextTime;
    
    public String appName;
    
    public String packageName;
    
    public String LKEY;
    
    public String platformUrl;
    
    public boolean loginValidate;
    
    public Object obj;

    public String responseName;
}
