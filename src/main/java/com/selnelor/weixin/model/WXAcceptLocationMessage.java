/*
 * Bean adding locationX, locationY, scale, label and msgId to the common fields of
 * WXAcceptMessage. All five are strings with no parsing or range check, so numeric use needs a
 * conversion by the caller and a missing value reads null.
 */
package com.selnelor.weixin.model;

/**
 * Location message.
 */
public class WXAcceptLocationMessage extends WXAcceptMessage {

    private String locationX;
    private String locationY;
    private String scale;
    private String label;
    private String msgId;

    public String getLocationX() {
        return locationX;
    }

    public void setLocationX(String locationX) {
        this.locationX = locationX;
    }

    public String getLocationY() {
        return locationY;
    }

    public void setLocationY(String locationY) {
        this.locationY = locationY;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
