package com.selnelor.sms;

import java.util.List;

/**
 * 短信发送管理器
 */
public interface SmsManager {

    /**
     * 发送单条短信
     *
     * @param sms 短信
     */
    void send(SmsResult sms);

    /**
     * 发送单条短信，并执行处理器
     *
     * @param sms           短信
     * @param handler 短信发送结果处理器
     */
    void send(SmsResult sms, SingleSmsResultHandler handler);


    /**
     * 批量发送
     * @param smsList 发送列表
     */
    void batchSend(List<SmsResult> smsList);

    /**
     * 批量发送短信，并执行处理器
     *
     * @param smsList 需要发送的短信列表
     * @param handler        处理器
     */
    void batchSend(List<SmsResult> smsList, BatchSmsResultHandler handler);

}
