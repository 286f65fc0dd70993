/*
 * Binds text to a Short wrapper. Empty or rejected text leaves the previous value untouched (null
 * if none was set), and accepted text goes through Short.valueOf.
 */
package com.selnelor.editors;

import com.selnelor.utils.ValidateUtils;

import java.beans.PropertyEditorSupport;

import org.apache.commons.lang3.StringUtils;

public class ShortObjectEditor extends PropertyEditorSupport {
	
	@Override
	public void setValue(Object value) {
		if (value instanceof Short) {
			super.setValue((Short) value);
		} else {
			super.setValue(value);
		}
	}

	public void setAsText(String text) throws IllegalArgumentException {
		if (StringUtils.isEmpty(text) || !ValidateUtils.validateInteger(text)) {
			return;
		}
		setValue(Short.valueOf(text));
	}
}
