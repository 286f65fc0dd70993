/*
 * Contract for sending pushes to one or several devices, by message object or parts.
 */
package com.selnelor.push;

public interface PushPublisher {
	void publish(PushMessage pushMessage);
	
	void publish(String[] deviceIds,String message,String category);
	void publish(String deviceId,String message,String category);
}
