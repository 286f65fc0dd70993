package com.selnelor.sms;

import java.util.List;

/**
 * 批量短信结果处理器
 */
public interface BatchSmsResultHandler {

    /**
     * 处理批量发送的短信结果列表
     *
     * @param smsResultList 批量发送的短信结果列表
     */
    void execute(List<SmsResult> smsResultList);
}
