package com.zalnolix.sdk.net;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonParse implements IJsonParse
{
    private static final String TAG = "JsonParse";
    
    public BaseJsonParse()
    {
        
    }
    
    public ResponseResultVO parseJesonByUrl(String string,String url)
    {
        if(TextUtils.isEmpty(string))
        {
            return null;
        }
        
        ResponseResultVO result = new ResponseResultVO();
        try
        {
            JSONObject jsonObjects = new JSONObject(string);
            
            if (!jsonObjects.isNull(ResponseResultVO.MSG))
            {
                result.msg = jsonObjects.getString(ResponseResultVO.MSG);
            }
            if (!jsonObjects.isNull(ResponseResultVO.IS_SUCCESS))
            {
                result.isSuccess = jsonObjects.getBoolean(ResponseResultVO.IS_SUCCESS);
            }
            if (!jsonObjects.isNull(ResponseResultVO.TOTALCNT))
            {
                result.totalCnt= jsonObjects.getInt(ResponseResultVO.TOTALCNT);
            }
            if (!jsonObjects.isNull(ResponseResultVO.NETTIME))
            {
                result.nextTime= jsonObjects.getInt(ResponseResultVO.NETTIME);
            }
            if (!jsonObjects.isNull(ResponseResultVO.APPNAME))
            {
                result.appName= jsonObjects.getString(ResponseResultVO.APPNAME);
            }
            if (!jsonObjects.isNull(ResponseResultVO.PACKAGENAME))
            {
                result.packageName= jsonObjects.getString(ResponseResultVO.PACKAGENAME);
            }
            if (!jsonObjects.isNull(ResponseResultVO.KEY))
            {
                result.LKEY= jsonObjects.getString(ResponseResultVO.KEY);
            }
            if (!jsonObjects.isNull(ResponseResultVO.PLATFORMURL))
            {
                result.platformUrl= jsonObjects.getString(ResponseResultVO.PLATFORMURL);
            }
            if (!jsonObjects.isNull(ResponseResultVO.IS_LOGINVALIDATE))
            {
                result.loginValidate = jsonObjects.getBoolean(ResponseResultVO.IS_LOGINVALIDATE);
            }
            result.obj=toObject(jsonObjects, url);
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        
        return result;
    }

}
