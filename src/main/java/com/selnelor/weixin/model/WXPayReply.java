/*
 * Abstract base shared by WXPay, WXPayNotice and WXSupplierPay, giving each the same four string
 * fields under camelCase properties. returnCode and resultCode are stored separately and nothing
 * here compares them or sets defaults, so all four start null.
 */
package com.selnelor.weixin.model;

/**
 * Fields common to every payment reply: return_code, return_msg, result_code and nonce_str.
 */
public abstract class WXPayReply {

    private String returnCode;
    private String returnMsg;
    private String resultCode;
    private String nonceStr;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }
}
