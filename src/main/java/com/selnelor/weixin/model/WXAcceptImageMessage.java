/*
 * Bean adding picUrl, mediaId and msgId strings to the common fields of WXAcceptMessage; every
 * field starts null, is stored as given, and msgId stays text rather than a number.
 */
package com.selnelor.weixin.model;

/**
 * Image message.
 */
public class WXAcceptImageMessage extends WXAcceptMessage {

    private String picUrl;
    private String mediaId;
    private String msgId;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
