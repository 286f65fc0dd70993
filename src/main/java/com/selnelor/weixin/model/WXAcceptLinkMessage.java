/*
 * Bean adding title, description, url and msgId strings to the common fields of WXAcceptMessage.
 * The url is held as text only, nothing here validates it, and every field starts null.
 */
package com.selnelor.weixin.model;

/**
 * Link message.
 */
public class WXAcceptLinkMessage extends WXAcceptMessage {

    private String title;
    private String description;
    private String url;
    private String msgId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
