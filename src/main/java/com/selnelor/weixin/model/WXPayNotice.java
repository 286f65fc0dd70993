/*
 * Bean holding the many string fields of a payment notice on top of the four inherited from
 * WXPayReply. Nothing here parses, converts or cross-checks the values, so every field starts null
 * and keeps exactly what a setter gave it. Ids, flags, the sign and the end time stay text as
 * well, and any typed use has to convert them first.
 */
package com.selnelor.weixin.model;

/**
 * Payment result notice. Fees and counts are kept as the strings sent.
 */
public class WXPayNotice extends WXPayReply {

    /**
     * appid and mchId use the same spelling as in WXPay, unlike mchid in WXSupplierPay.
     */
    private String appid;
    private String mchId;
    private String deviceInfo;
    /**
     * sign and signType are held as received; this class does no signing or verification.
     */
    private String sign;
    private String signType;
    /**
     * errCode and errCodeDes sit beside the inherited returnCode and resultCode; neither pair is
     * filled or checked here.
     */
    private String errCode;
    private String errCodeDes;
    private String openid;
    /**
     * A string rather than a boolean, so a check against it is a string comparison.
     */
    private String isSubscribe;
    private String tradeType;
    private String bankType;
    /**
     * totalTee, settlementTotalTee, cashTee and cashTeeType keep these names in their getters and
     * setters too, so property-based mapping must use them as spelled.
     */
    private String totalTee;
    private String settlementTotalTee;
    private String feeType;
    private String cashTee;
    private String cashTeeType;
    /**
     * couponFee and couponCount are separate strings, so a count of "0" and an absent one, which
     * reads null, look different.
     */
    private String couponFee;
    private String couponCount;
    /**
     * transactionId and outTradeNo are two separate id fields; nothing here links them.
     */
    private String transactionId;
    private String outTradeNo;
    private String attach;
    /**
     * timeEnd stays a string, not a Date, so comparing times needs parsing first.
     */
    private String timeEnd;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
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

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(String isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getTotalTee() {
        return totalTee;
    }

    public void setTotalTee(String totalTee) {
        this.totalTee = totalTee;
    }

    public String getSettlementTotalTee() {
        return settlementTotalTee;
    }

    public void setSettlementTotalTee(String settlementTotalTee) {
        this.settlementTotalTee = settlementTotalTee;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getCashTee() {
        return cashTee;
    }

    public void setCashTee(String cashTee) {
        this.cashTee = cashTee;
    }

    public String getCashTeeType() {
        return cashTeeType;
    }

    public void setCashTeeType(String cashTeeType) {
        this.cashTeeType = cashTeeType;
    }

    public String getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(String couponFee) {
        this.couponFee = couponFee;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }
}
