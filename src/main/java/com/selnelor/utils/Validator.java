package com.selnelor.utils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.ServletRequestUtils;

/**
 * 参数验证，收集验证失败的提示信息
 */
public class Validator {

	/**
	 * Messages stay in check order, and one key failing two checks adds two entries.
	 */
	private List<String> errorList = new ArrayList<String>();

	public int getErrorNumber() {
		return errorList.size();
	}

	public boolean isSuccess() {
		if (!errorList.isEmpty()) {
			return false;
		}
		return true;
	}
	
	public List<String> getErrorList(){
		return errorList;
	}

	public boolean isError() {
		return !isSuccess();
	}

	/**
	 * Only the first recorded message is returned; null when every check passed.
	 */
	public String getMessage() {
		if (isError()) {
			return errorList.get(0);
		}
		return null;
	}

	private void setMessage(String tipMessage) {// 记录错误信息
		errorList.add(tipMessage);

	}
	/**
	 * 
	 * 不能为空
	 * 
	 * @param request
	 * @param key
	 *            参数
	 * @param tipMessage
	 *            验证失败提示信息
	 * @return
	 */
	public boolean required(HttpServletRequest request, String key, String tipMessage) {
		// getStringParameter reads the first value of the parameter, or null when the parameter is
		// absent.
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (StringUtils.isEmpty(value)) {
			setMessage(tipMessage);
			return false;
		}
		return true;
	}



	/**
	 * 
	 * 手机号码 ， 非空情况下满足
	 * 
	 * @param request
	 * @param key
	 *            参数
	 * @param tipMessage
	 *            验证失败提示信息
	 * @return
	 */
	public boolean mobile(HttpServletRequest request, String key, String tipMessage) {
		// Like the checks below, an absent or empty value passes. Pair it with required() when the
		// field must be present.
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (!StringUtils.isEmpty(value)) {
			if (!ValidateUtils.validateMobile(value)) {
				setMessage(tipMessage);
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * email , 非空情况下满足
	 * 
	 * @param request
	 * @param key
	 *            参数
	 * @param tipMessage
	 *            验证失败提示信息
	 * @return
	 */
	public boolean email(HttpServletRequest request, String key, String tipMessage) {
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (!StringUtils.isEmpty(value)) {
			if (!ValidateUtils.validateEmail(value)) {
				setMessage(tipMessage);
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * 验证url , 非空情况下满足
	 * 
	 * @param request
	 * @param key
	 *            参数
	 * @param tipMessage
	 *            验证失败提示信息
	 * @return
	 */
	public boolean url(HttpServletRequest request, String key, String tipMessage) {
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (!StringUtils.isEmpty(value)) {
			if (!ValidateUtils.validateUrl(value)) {
				setMessage(tipMessage);
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * 数字, 非空情况下满足
	 * 
	 * @param request
	 * @param key
	 *            参数
	 * @param tipMessage
	 *            验证失败提示信息
	 * @return
	 */
	public boolean number(HttpServletRequest request, String key, String tipMessage) {
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (!StringUtils.isEmpty(value)) {
			if (!ValidateUtils.validateNumber(value)) {
				setMessage(tipMessage);
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * 整数, 非空情况下满足
	 * 
	 * @param request
	 * @param key
	 *            参数
	 * @param tipMessage
	 *            验证失败提示信息
	 * @return
	 */
	public boolean digits(HttpServletRequest request, String key, String tipMessage) {
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (!StringUtils.isEmpty(value)) {
			if (!ValidateUtils.validateInteger(value)) {
				setMessage(tipMessage);
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * z-index, 非空情况下满足
	 * 
	 * @param request
	 * @param key
	 *            参数
	 * @param tipMessage
	 *            验证失败提示信息
	 * @return
	 */
	public boolean zIndex(HttpServletRequest request, String key, String tipMessage) {
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (!StringUtils.isEmpty(value)) {
			if (!ValidateUtils.validateZIndex(value)) {
				setMessage(tipMessage);
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * 最小长度, 非空情况下满足
	 * 
	 * @param request
	 * @param key
	 *            参数
	 * @param tipMessage
	 *            验证失败提示信息
	 * @return
	 */
	public boolean minLength(HttpServletRequest request, String key, int minLength,
			String tipMessage) {
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (!StringUtils.isEmpty(value)) {
			// Length counts UTF-16 chars, so a character outside the BMP counts as 2.
			if (value.length() < minLength) {
				setMessage(tipMessage);
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * 最大长度, 非空情况下满足
	 * 
	 * @param request
	 * @param key
	 *            参数
	 * @param tipMessage
	 *            验证失败提示信息
	 * @return
	 */
	public boolean maxLength(HttpServletRequest request, String key, int maxLength,
			String tipMessage) {
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (!StringUtils.isEmpty(value)) {
			if (value.length() > maxLength) {
				setMessage(tipMessage);
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * 最小值, 非空情况下满足
	 * 
	 * @param request
	 * @param key
	 *            参数
	 * @param tipMessage
	 *            验证失败提示信息
	 * @return
	 */
	public boolean min(HttpServletRequest request, String key, double min, String tipMessage) {
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (!StringUtils.isEmpty(value)) {
			// The negated form also fails a "NaN" input, since every comparison with NaN is false.
			// A non-numeric value throws NumberFormatException instead of recording tipMessage, so
			// run number() first.
			if (!(Double.parseDouble(value) >= min)) {
				setMessage(tipMessage);
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * 最大值, 非空情况下满足
	 * 
	 * @param request
	 * @param key
	 *            参数
	 * @param tipMessage
	 *            验证失败提示信息
	 * @return
	 */
	public boolean max(HttpServletRequest request, String key, double max, String tipMessage) {
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (!StringUtils.isEmpty(value)) {
			// Same rule as min: NaN fails, and a non-numeric value throws rather than recording a
			// message.
			if (!(Double.parseDouble(value) <= max)) {
				setMessage(tipMessage);
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * 按长度验证，当存在值时必须输入正确长度的值
	 * 
	 * @param request
	 * @param key
	 *            参数
	 * @param tipMessage
	 *            验证失败提示信息
	 * @return
	 */
	public boolean equalLength(HttpServletRequest request, String key, int length,
			String tipMessage) {
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (!StringUtils.isEmpty(value)) {
			if (!(value.length() == length)) {
				setMessage(tipMessage);
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * 验证身份证
	 * 
	 * @param request
	 * @param key
	 *            参数
	 * @param tipMessage
	 *            验证失败提示信息
	 * @return
	 */
	public boolean idCard(HttpServletRequest request, String key, String tipMessage) {
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (!StringUtils.isEmpty(value)) {
			if (!ValidateUtils.validateIDcard(value)) {
				setMessage(tipMessage);
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * 验证电话
	 * 
	 * @param request
	 * @param key
	 *            参数
	 * @param tipMessage
	 *            验证失败提示信息
	 * @return
	 */
	public boolean telephone(HttpServletRequest request, String key, String tipMessage) {
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (!StringUtils.isEmpty(value)) {
			if (!ValidateUtils.validateTel(value)) {
				setMessage(tipMessage);
				return false;
			}
		}
		return true;
	}

	/**
	 * Unlike the checks above, an absent or empty value fails and records tipMessage.
	 */
	public boolean password(HttpServletRequest request, String key, String tipMessage) {
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (StringUtils.isNotEmpty(value)) {
			if (ValidateUtils.validatePasswordReg2(value)) {
				return true;
			}
		}
		setMessage(tipMessage);
		return false;
	}

	/**
	 * An absent or empty value fails here too, as in password().
	 */
	public boolean letter(HttpServletRequest request, String key, String tipMessage) {
		String value = ServletRequestUtils.getStringParameter(request, key, null);
		if (StringUtils.isNotEmpty(value)) {
			if (ValidateUtils.validateLetter(value)) {
				return true;
			}
		}
		setMessage(tipMessage);
		return false;
	}

}
