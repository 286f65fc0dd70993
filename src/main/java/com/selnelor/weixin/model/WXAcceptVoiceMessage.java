/*
 * Bean adding format, mediaId, msgId and recognition strings to the common fields of
 * WXAcceptMessage. recognition is an ordinary nullable string like the others, so code reading it
 * must handle null when it was never set.
 */
package com.selnelor.weixin.model;

/**
 * Voice message.
 */
public class WXAcceptVoiceMessage extends WXAcceptMessage {

    private String format;
    private String mediaId;
    private String msgId;
    private String recognition;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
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

    public String getRecognition() {
        return recognition;
    }

    public void setRecognition(String recognition) {
        this.recognition = recognition;
    }
}
