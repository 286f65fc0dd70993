/*
 * Abstract base holding the four fields that every accept-message subclass in this package
 * inherits, so a handler can read toUserName, fromUserName, createTime and msgType through the
 * base type without knowing the subclass.
 */
package com.selnelor.weixin.model;

/**
 * Fields common to every accepted message. createTime is in milliseconds.
 */
public abstract class WXAcceptMessage {

    private String toUserName;
    private String fromUserName;
    /**
     * Boxed Long, so an absent time reads null rather than 0.
     */
    private Long createTime;
    private String msgType;

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
