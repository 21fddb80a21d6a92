/*
 * Carries a payment result as a response code, its description and a pay type number; a new bean
 * holds null for both texts and 0 for the type.
 */
package com.zalnolix.sdk.pay;

/**
 * A payment's result as the game's pay callback gets it.
 */
public class HuanXi_PayBean {

    private String respCode;
    private String respDesc;
    private int payType;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
