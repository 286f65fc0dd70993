/*
 * Bean adding appid, mchId, sign, prepayId and tradeType strings to the reply fields inherited
 * from WXPayReply. Values are stored as set; this class neither computes nor checks sign.
 */
package com.selnelor.weixin.model;

/**
 * Unified order reply.
 */
public class WXPay extends WXPayReply {

    private String appid;
    private String mchId;
    private String sign;
    /**
     * Starts null, so readers see null until a setter fills it.
     */
    private String prepayId;
    private String tradeType;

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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
