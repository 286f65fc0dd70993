/*
 * Push message preset to the "im_type" category, built for one device, for an array of devices, or
 * from a user and session.
 */
package com.selnelor.push;

import com.selnelor.session.UserSession;

public class ImPushMessage extends PushMessage{

	private String imCategory="im_type";
	
	public ImPushMessage(String deviceId, String message) {
		// A single id is wrapped in a one-element array so both constructors share one setup.
		this(new String[]{deviceId}, message);
	}
	
	public ImPushMessage(String[] deviceIds, String message) {
		super();
		this.messageMap.put("message", message);
		this.messageMap.put("category", imCategory);
		this.deviceIds=deviceIds;
	}
	
	public ImPushMessage(String userId,UserSession userSession, String message) {
		super();
		this.messageMap.put("message", message);
		this.messageMap.put("category", imCategory);
	}

}
