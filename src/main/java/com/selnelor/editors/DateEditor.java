/*
 * Converts bound text to a Date. Empty text gives null, a string that
 * ValidateUtils.validateInteger accepts is taken as epoch milliseconds, and other strings go to
 * DateUtils.stringToDate2. Non-string values, such as a Date, are stored as given.
 */
package com.selnelor.editors;

import com.selnelor.utils.DateUtils;
import com.selnelor.utils.ValidateUtils;

import java.beans.PropertyEditorSupport;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DateEditor extends PropertyEditorSupport {
	
	@Override
	public void setValue(Object value) {
		if (value == null) {
			super.setValue(value);
			return;
		}
		// This check runs before the date-string branch, so "86400000" becomes the Date 86400000
		// ms after the epoch.
		if(value instanceof String && ValidateUtils.validateInteger((String)value)) {
			super.setValue(new Date(Long.parseLong((String) value)));
		}
		else if (value instanceof String) {
			super.setValue(DateUtils.stringToDate2((String) value));
		}
		else {
			super.setValue(value);
		}
	}
	public void setAsText(String text) throws IllegalArgumentException {
		if (StringUtils.isEmpty(text)) {
			setValue(null);
		} else {
			setValue(text);
		}
	}
}
