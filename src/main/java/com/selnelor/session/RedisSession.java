/*
 * UserSession kept in Redis. The session model is serialized by the injected Serializer and stored
 * under its own token with an activeTime-minute expiry, and the token is sent back as the
 * user_token cookie. Later requests find the token in the authority-id header, then the
 * Authorization header, then that cookie, and load or delete the Redis entry under it.
 * Verification codes use a fresh random key, a 10-minute expiry and the vc_token cookie. These
 * methods read the current request or response through SpringServletHelper, so they need a
 * request-bound thread.
 */
package com.selnelor.session;

import com.selnelor.serialize.Serializer;
import com.selnelor.utils.CookieHelper;
import com.selnelor.utils.KeyUtils;

import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

public class RedisSession implements UserSession {

	/** 日志 */
	private static final Logger log = Logger.getLogger(RedisSession.class);

	/**
	 * session key
	 */
	private final static String LOGIN_TOKEN_COOKIE_NAME = "user_token";
	/** 验证码key */
	private final static String VERIFY_CODE_COOKIE_NAME = "vc_token";
	/** authentication key */
	private final static String LOGIN_TOKEN_AUTH_NAME = "Authorization";
	
	/**
	 * Header checked first by getToken, ahead of Authorization and the cookie.
	 */
	private final static String LOGIN_AUTHORITY_ID = "authority-id";
	/** redis 模板 */
	@Autowired
	private StringRedisTemplate redisTemplate;
	/** 序列化组件 */
	private Serializer serializer;

	/** 会话有效时间（分钟） */
	private int activeTime;

	/**
	 * Returns the first non-blank header, else the cookie value; a whitespace-only header such as
	 * "  " falls through to the next source.
	 */
	private String getToken() {
		HttpServletRequest request = SpringServletHelper.getRequest();
		String token = request.getHeader(LOGIN_AUTHORITY_ID);

		if (StringUtils.isNotBlank(token)) {
			return token;
		}

		token = request.getHeader(LOGIN_TOKEN_AUTH_NAME);
		if (StringUtils.isNotBlank(token)) {
			return token;
		}
		return CookieHelper.getCookieValue(request, LOGIN_TOKEN_COOKIE_NAME);
	}

	@Override
	public boolean storageSessionModel(SessionModel sessionModel) {
		try {
			String value = serializer.getString(sessionModel);
			// The Redis key is the token itself, so storing another model with the same token
			// overwrites it; if the set throws, no cookie is written.
			redisTemplate.opsForValue().set(sessionModel.getToken(), value, activeTime, TimeUnit.MINUTES);
			CookieHelper.setCookie(SpringServletHelper.getResponse(), LOGIN_TOKEN_COOKIE_NAME, sessionModel.getToken());
			return true;
		} catch (Exception e) {
			// Any failure in serializing, Redis or cookie writing is logged and reported as false.
			log.error("", e);
			return false;
		}
	}

	@Override
	public SessionModel getSessionModel() {
		try {
			String token = getToken();
			// A missing token, a lapsed or removed key and a lookup failure all give null, so
			// callers cannot tell them apart.
			if (StringUtils.isEmpty(token)) {
				return null;
			}
			String serialized = redisTemplate.opsForValue().get(token);
			if (StringUtils.isEmpty(serialized)) {
				return null;
			}
			return serializer.getObject(serialized, SessionModel.class);
		} catch (Exception e) {
			log.error("", e);
		}
		return null;
	}

	@Override
	public boolean removeSession() {
		try {
			String token = getToken();
			// Having no token counts as a successful removal.
			if (StringUtils.isEmpty(token)) {
				return true;
			} else {
				// The cookie is cleared before the Redis key is deleted; if the delete throws, the
				// client has already lost its cookie and false is returned.
				CookieHelper.removeCookie(SpringServletHelper.getResponse(), SpringServletHelper.getRequest(),
						LOGIN_TOKEN_COOKIE_NAME, "");
				redisTemplate.delete(token);

				return true;
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return false;
	}

	@Override
	public void resetSessionTime() {

		// Rewrites the current value to restart the activeTime-minute expiry; a token whose key
		// has lapsed is left logged out. Unlike the other methods, Redis failures reach the caller.
		String token = getToken();
		if (StringUtils.isEmpty(token)) {
			return;
		}
		String value = redisTemplate.opsForValue().get(token);
		if (value == null) {
			return;
		}
		redisTemplate.opsForValue().set(token, value, activeTime,TimeUnit.MINUTES);
	}

	@Override
	public void setVerifyCode(String verifyCode) {
		String token = KeyUtils.getKey();
		// The code is stored lower-cased, and a null verifyCode throws NullPointerException here.
		// Each call takes a new KeyUtils key, so an earlier code stays under its old key until its
		// 10 minutes end.
		redisTemplate.opsForValue().set(token, verifyCode.toLowerCase(), 10, TimeUnit.MINUTES);
		CookieHelper.setCookie(SpringServletHelper.getResponse(), VERIFY_CODE_COOKIE_NAME, token);
	}

	@Override
	public String getVerifyCode() {
		try {
			String token = CookieHelper.getCookieValue(SpringServletHelper.getRequest(), VERIFY_CODE_COOKIE_NAME);
			if (StringUtils.isEmpty(token)) {
				return null;
			}
			// Gives the lower-cased code, or null when the cookie is missing, the code has expired
			// or Redis fails.
			return redisTemplate.opsForValue().get(token);
		} catch (Exception e) {
			log.error("", e);
		}
		return null;
	}

	public Serializer getSerializer() {
		return serializer;
	}

	public void setSerializer(Serializer serializer) {
		this.serializer = serializer;
	}

	public int getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(int activeTime) {
		this.activeTime = activeTime;
	}

}
