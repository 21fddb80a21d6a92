/*
 * Receives the parsed numeric pay result code and its result bean.
 */
package com.zalnolix.sdk.pay;

public interface HuanXi_PayCallback
{

    public void onPayCallback(int code, HuanXi_PayBean data);
}
