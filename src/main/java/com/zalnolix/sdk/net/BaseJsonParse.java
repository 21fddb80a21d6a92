/*
 * Base for JSON parsers handed to HttpUtil. parseJesonByUrl turns a response string into a
 * ResponseResultVO by copying the shared top-level fields, and leaves the payload to the
 * subclass's toObject. HttpRequestAsyncTask calls it on its background thread and stores the
 * result in CallBackResult.obj, where DoNetWork reads it.
 */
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
    
    public ResponseResultVO parseJesonByUrl(String json,String url)
    {
        // Null or empty input yields null, as does any JSONException: malformed JSON, or a value
        // of the wrong type such as a non-numeric totalCnt.
        if(TextUtils.isEmpty(json))
        {
            return null;
        }
        
        ResponseResultVO result = new ResponseResultVO();
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            
            // Each field is copied only when its key is present and not null; missing keys keep
            // ResponseResultVO's defaults, so isSuccess stays true when there is no success key.
            if (!jsonObject.isNull(ResponseResultVO.MSG))
            {
                result.msg = jsonObject.getString(ResponseResultVO.MSG);
            }
            if (!jsonObject.isNull(ResponseResultVO.IS_SUCCESS))
            {
                result.isSuccess = jsonObject.getBoolean(ResponseResultVO.IS_SUCCESS);
            }
            if (!jsonObject.isNull(ResponseResultVO.TOTALCNT))
            {
                result.totalCnt= jsonObject.getInt(ResponseResultVO.TOTALCNT);
            }
            if (!jsonObject.isNull(ResponseResultVO.NEXTTIME))
            {
                result.nextTime= jsonObject.getInt(ResponseResultVO.NEXTTIME);
            }
            if (!jsonObject.isNull(ResponseResultVO.APPNAME))
            {
                result.appName= jsonObject.getString(ResponseResultVO.APPNAME);
            }
            if (!jsonObject.isNull(ResponseResultVO.PACKAGENAME))
            {
                result.packageName= jsonObject.getString(ResponseResultVO.PACKAGENAME);
            }
            if (!jsonObject.isNull(ResponseResultVO.KEY))
            {
                result.LKEY= jsonObject.getString(ResponseResultVO.KEY);
            }
            if (!jsonObject.isNull(ResponseResultVO.PLATFORMURL))
            {
                result.platformUrl= jsonObject.getString(ResponseResultVO.PLATFORMURL);
            }
            if (!jsonObject.isNull(ResponseResultVO.IS_LOGINVALIDATE))
            {
                result.loginValidate = jsonObject.getBoolean(ResponseResultVO.IS_LOGINVALIDATE);
            }
            // toObject gets the parsed object and the request url; DoNetWork's parser mode needs
            // its return to be non-null to count as success.
            result.obj=toObject(jsonObject, url);
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        
        return result;
    }

}
