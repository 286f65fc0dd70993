/*
 * Bean adding mediaId, thumbMediaId and msgId strings to the common fields of WXAcceptMessage; it
 * holds the media ids only, not the media itself.
 */
package com.selnelor.weixin.model;

/**
 * Video or short video message.
 */
public class WXAcceptVideoMessage extends WXAcceptMessage {

    private String mediaId;
    private String thumbMediaId;
    private String msgId;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getThumbMediaId() {
        return thumbMediaId;
    }

    public void setThumbMediaId(String thumbMediaId) {
        this.thumbMediaId = thumbMediaId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
