/*
 * Bean adding event plus latitude, longitude and precision to the common fields of
 * WXAcceptMessage. The coordinates are kept as strings, so callers parse them before any
 * arithmetic, and an absent value stays null.
 */
package com.selnelor.weixin.model;

/**
 * Location report event.
 */
public class WXAcceptLocationEventMessage extends WXAcceptMessage {

    private String event;
    private String latitude;
    private String longitude;
    private String precision;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }
}
