package com.selnelor.sms;

/**
 * 单条短信结果处理器
 */
public interface SingleSmsResultHandler {

    /**
     * 处理短信结果
     *
     * @param smsResult 短信结果
     */
    void execute(SmsResult smsResult);
}
