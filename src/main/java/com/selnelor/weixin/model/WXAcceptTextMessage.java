/*
 * Bean adding content and msgId strings to the common fields of WXAcceptMessage; both start null.
 */
package com.selnelor.weixin.model;

/**
 * Text message.
 */
public class WXAcceptTextMessage extends WXAcceptMessage {

    private String content;
    private String msgId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
