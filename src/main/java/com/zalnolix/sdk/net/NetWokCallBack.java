/*
 * Receives DoNetWork's outcome: the success object or an error.
 */
package com.zalnolix.sdk.net;

public interface NetWokCallBack
{
    // 成功回调
    public void onSuccess(Object object);
    
    // 接口异常
    public void onNetError(Object result);
}
