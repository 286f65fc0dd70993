/*
 * Holds target device ids and a string map whose "message" and "category" entries back the
 * accessors; getPushMsg turns only that map into the payload, so device ids never appear in it.
 */
package com.selnelor.push;

import com.selnelor.utils.FastJsonUtils;

import java.util.HashMap;
import java.util.Map;

public class PushMessage {
	
	protected String[] deviceIds;
	protected Map<String, String> messageMap = new HashMap<String, String>();

	public PushMessage(){
		
	}
	
	public String[] getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(String[] deviceIds) {
		this.deviceIds = deviceIds;
	}

	public String getMessage() {
		return messageMap.get("message");
	}

	public void setMessage(String message) {
		this.messageMap.put("message", message);
	}

	public String getCategory() {
		return messageMap.get("category");
	}

	public void setCategory(String category) {
		this.messageMap.put("category", category);
	}
	
	
	/**
	 * The map is handed to FastJsonUtils.objToJson, so any extra key put into messageMap by a
	 * subclass also lands in the payload.
	 */
	public String getPushMsg(){
		return FastJsonUtils.objToJson(messageMap);
	}
	 
	
	
}
