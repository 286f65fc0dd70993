/*
 * Session storage contract for the logged-in SessionModel and a verification code, implemented
 * over Redis and over the servlet HttpSession.
 */
package com.selnelor.session;

public interface UserSession {
	/**
	 * 保存会话对象
	 */
	public boolean storageSessionModel(SessionModel sessionModel);
	
	/**
	 * 获取会话对象
	 */
	public SessionModel getSessionModel();
	
	/** 删除会话 */
	public boolean removeSession();
	
	/** 重置会话时间  */
	public void resetSessionTime();

	 /** 设置验证码信息 */	
	 public void  setVerifyCode(String verifyCode);
	 
	 /** 获取验证码信息 */
	 public String  getVerifyCode();
		
}
