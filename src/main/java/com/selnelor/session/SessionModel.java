/*
 * Serializable pair of a session token and the logged-in user, saved by the UserSession
 * implementations; RedisSession also uses the token as its Redis key.
 */
package com.selnelor.session;

import com.selnelor.base.BaseModel;

import java.io.Serializable;

public class SessionModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/** token */
	private String token;

	private BaseModel user;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public BaseModel getUser() {
		return user;
	}

	public void setUser(BaseModel user) {
		this.user = user;
	}
	

}
