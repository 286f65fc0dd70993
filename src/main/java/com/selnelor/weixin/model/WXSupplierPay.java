/*
 * Bean adding merchant, device, error, trade number and payment fields to the four inherited from
 * WXPayReply; every field is a string, stored as set.
 */
package com.selnelor.weixin.model;

/**
 * Enterprise payment reply.
 */
public class WXSupplierPay extends WXPayReply {

    private String mchAppid;
    /**
     * Spelled mchid, unlike mchId in WXPay and WXPayNotice, so code reading the merchant id by
     * property name needs each class's own spelling.
     */
    private String mchid;
    private String deviceInfo;
    /**
     * errCode and errCodeDes are kept apart from the inherited returnCode and resultCode.
     */
    private String errCode;
    private String errCodeDes;
    private String partnerTradeNo;
    private String paymentNo;
    /**
     * Kept as text, not a Date, so ordering or time arithmetic needs parsing by the caller.
     */
    private String paymentTime;

    public String getMchAppid() {
        return mchAppid;
    }

    public void setMchAppid(String mchAppid) {
        this.mchAppid = mchAppid;
    }

    public String getMchid() {
        return mchid;
    }

    public void setMchid(String mchid) {
        this.mchid = mchid;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrCodeDes() {
        return errCodeDes;
    }

    public void setErrCodeDes(String errCodeDes) {
        this.errCodeDes = errCodeDes;
    }

    public String getPartnerTradeNo() {
        return partnerTradeNo;
    }

    public void setPartnerTradeNo(String partnerTradeNo) {
        this.partnerTradeNo = partnerTradeNo;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }
}
