/*
 * Bean adding event, eventKey and ticket strings to the common fields of WXAcceptMessage; values
 * are stored exactly as set, with no check of which event they describe.
 */
package com.selnelor.weixin.model;

/**
 * Subscribe, scan and unsubscribe event.
 */
public class WXAcceptEventMessage extends WXAcceptMessage {

    private String event;
    private String eventKey;
    private String ticket;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
