/*
 * Runs one POST at a time through HttpUtil and turns the outcome into NetWokCallBack calls or
 * toasts. startWork records the callback and mode, then passes itself to HttpUtil as the
 * IUrlRequestCallBack. HttpRequestAsyncTask then calls urlRequestStart, and later urlRequestEnd or
 * urlRequestException. isRunning is set by startWork and cleared by either ending callback; while
 * it is set, another startWork on the same instance is refused.
 */
package com.zalnolix.sdk.net;

import android.app.Activity;

import com.zalnolix.sdk.utils.HuanXi_LoadingDialog;
import com.zalnolix.sdk.utils.ToastHelper;

import org.json.JSONObject;

public class DoNetWork implements IUrlRequestCallBack
{

    private NetWokCallBack mCallBack;// 工作回调

    private HuanXi_LoadingDialog dialog;

    public boolean isRunning = false;

    /**
     * Chooses how urlRequestEnd reads the result: false parses backString itself, true expects a
     * ResponseResultVO from the parser in result.obj.
     */
    private boolean returnObject = false;// 是否返回obj类型

    private Activity mContext;



    public void startWork(Activity mContext, String url, String data,
            NetWokCallBack callBack)
    {
        if (!isRunning)
        {
            isRunning = true;
            this.mCallBack = callBack;
            this.mContext = mContext;
            returnObject = false;
            // With a null parser, result.obj is never filled, so urlRequestEnd works from
            // backString.
            HttpUtil.getInstance().doPost(mContext, url, data, this, null);

        }
        else
        {
            // A call made while busy is dropped, and its callback is never invoked.
            Mlog.e("-->>", "有另一个网络工作已在进行");
            
        }
    }


    public void startWork(Activity mContext, String url, String data,
            IJsonParse parser, NetWokCallBack callBack)
    {
        if (!isRunning)
        {
            isRunning = true;
            this.mCallBack = callBack;
            this.mContext = mContext;
            returnObject = true;
            HttpUtil.getInstance().doPost(mContext, url, data, this, parser);

        }
        else
        {
            Mlog.e("-->>", "有另一个登录工作已在进行");
        }
    }



    public void urlRequestStart(Object result)
    {
        isRunning = true;
    }


    /**
     * 网络工作结束
     */
    @Override
    public void urlRequestEnd(CallBackResult result)
    {
        isRunning = false;// 工作已完成
        String ResultMsg = "";// 显示提示结果
        Mlog.i("--->", "network finished!");

        try
        {
            if (!returnObject)
            {
                if (result == null || result.backString.equals("")) { return; }
                JSONObject object = new JSONObject(result.backString);
                Mlog.e("-->>", "object  back is  not null! \n "
                        + result.backString);
                
                if (object.has("msg"))
                {
                    ResultMsg = object.getString("msg");
                }
                
                // A response without a success key is passed on as a success. With success false,
                // the server's msg is toasted, or a generic network message if msg is empty, and
                // the callback is not called.
                if (object.has("success"))
                {
                    if (object.getBoolean("success"))
                    {
                        if (mCallBack != null)
                        {
                            // 返回JsonObject类型
                            mCallBack.onSuccess(object);
                        }
                    }
                    else if (!ResultMsg.equals(""))
                    {
                        ToastHelper.show(mContext, ResultMsg);
                    }
                    else
                    {
                        ToastHelper.show(mContext, "网络异常，请稍后再试");
                    }
                }
                else
                {
                    if (mCallBack != null)
                    {
                        mCallBack.onSuccess(object);
                    }
                }

            }
            else
            {
                if (result == null || result.obj == null) { return; }
                ResponseResultVO resultVo = (ResponseResultVO) result.obj;
                // In parser mode, a false isSuccess or a null payload from toObject counts as
                // failure and ends with a toast.
                if (!resultVo.isSuccess || resultVo.obj == null)
                {
                    if (!resultVo.msg.equals(""))
                    {
                        ToastHelper.show(mContext, resultVo.msg);
                    }
                    else
                    {
                        ToastHelper.show(mContext, "网络异常，请稍后再试");
                    }
                    return;
                }

                if (mCallBack != null)
                {
                    mCallBack.onSuccess(resultVo);
                    // Reset only after a successful callback; each startWork sets the mode again
                    // anyway.
                    returnObject = false;
                }

            }

        }
        catch (Exception e)
        {
            // Any exception in this method reaches here, including JSON errors and exceptions
            // thrown by the callback's own onSuccess. It ends with a generic toast and onNetError.
            Mlog.e("-->>", e.toString());
            ToastHelper.show(mContext, "网络异常，请稍后再试");
            if (mCallBack != null)
            {
                mCallBack.onNetError(e);
            }

        }
    }
    
    

    @Override
    public void urlRequestException(Object result)
    {
        // Clears isRunning so another request can start; this path shows no toast and only
        // forwards to onNetError.
        isRunning = false;// 工作已完成
        Mlog.e("-->>", result.toString());
        if (mCallBack != null)
        {
            mCallBack.onNetError(result);
        }
    }

}
