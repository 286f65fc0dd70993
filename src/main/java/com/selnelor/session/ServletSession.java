/*
 * UserSession kept in the container HttpSession of the current request. The session model and the
 * verification code are stored as attributes under fixed keys. Timeouts are left to the container,
 * so resetSessionTime does nothing.
 */
package com.selnelor.session;

import javax.servlet.http.HttpSession;

public class ServletSession implements UserSession {

	public final static String USER_SESSION_KEY="_user_session_key_";
	
	public final static String VERIFY_CODE_KEY="_verify_code_key_";
	
	@Override
	public boolean storageSessionModel(SessionModel sessionModel) {
		// getSession() creates a session when none exists, so storing, reading and removing can
		// each start a new one.
		HttpSession session = SpringServletHelper.getRequest().getSession();
		session.setAttribute(USER_SESSION_KEY, sessionModel);
		return true;
	}

	@Override
	public SessionModel getSessionModel() {
		HttpSession session = SpringServletHelper.getRequest().getSession();
		return (SessionModel) session.getAttribute(USER_SESSION_KEY);
	}

	@Override
	public boolean removeSession() {
		HttpSession session = SpringServletHelper.getRequest().getSession();
		if(session==null)
			return true;
		SessionModel sessionModel = (SessionModel)session.getAttribute(USER_SESSION_KEY);
		if(sessionModel!=null){
			session.removeAttribute(USER_SESSION_KEY);
		}
		// invalidate drops every attribute of the session, including any stored verification code,
		// not only the user entry.
		session.invalidate();
		return true;
	}

	@Override
	public void resetSessionTime() {
		
	}

	@Override
	public void setVerifyCode(String verifyCode) {
		HttpSession session = SpringServletHelper.getRequest().getSession();
		session.setAttribute(VERIFY_CODE_KEY, verifyCode);
	}

	@Override
	public String getVerifyCode() {
		HttpSession session = SpringServletHelper.getRequest().getSession();
		// Returns the code exactly as stored, without the lower-casing RedisSession applies.
		return (String) session.getAttribute(VERIFY_CODE_KEY);
	}

}
