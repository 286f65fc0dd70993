/*
 * Bean adding event and eventKey strings to the common fields of WXAcceptMessage, stored
 * unchecked.
 */
package com.selnelor.weixin.model;

/**
 * Menu click or view event.
 */
public class WXAcceptMenuEventMessage extends WXAcceptMessage {

    private String event;
    private String eventKey;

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
}
