/*
 * Binds text to a Double wrapper. Empty or rejected text returns without calling setValue, so the
 * editor keeps its previous value (null if none was set) instead of defaulting to 0.0.
 */
package com.selnelor.editors;

import com.selnelor.utils.ValidateUtils;

import java.beans.PropertyEditorSupport;

import org.apache.commons.lang3.StringUtils;

public class DoubleObjectEditor extends PropertyEditorSupport {
	
	@Override
	public void setValue(Object value) {
		if (value instanceof Double) {
			super.setValue((Double) value);
		} else {
			super.setValue(value);
		}
	}

	public void setAsText(String text) throws IllegalArgumentException {
		if (StringUtils.isEmpty(text) || !ValidateUtils.validateNumber(text)) {
			return;
		}
		setValue(Double.valueOf(text));
	}
}
