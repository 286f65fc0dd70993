/*
 * Result record for one text message: the mobile number and content that were sent, whether
 * sending succeeded, and a message explaining the outcome. success is a primitive, so a new
 * instance reports failure until setSuccess(true) is called.
 */
package com.selnelor.sms;

/**
 * 短信及其发送结果
 */
public class SmsResult {

    /**
     * 手机号码
     */
    private String mobile;

    /**
     * 短信内容
     */
    private String content;

    /**
     * 是否发送成功
     */
    private boolean success;

    /**
     * 发送结果说明
     */
    private String message;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
