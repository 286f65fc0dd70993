/*
 * Binds text to a primitive double. Empty text, or text that ValidateUtils.validateNumber rejects,
 * stores 0.0 instead of failing, so "abc" and "" both bind as 0.0. Accepted text is parsed with
 * Double.valueOf.
 */
package com.selnelor.editors;

import com.selnelor.utils.ValidateUtils;

import java.beans.PropertyEditorSupport;

import org.apache.commons.lang3.StringUtils;

public class DoubleEditor extends PropertyEditorSupport {
    
    @Override
    public void setValue(Object value) {
        if (value instanceof Double) {
            super.setValue((Double)value);
        }
        else {
            super.setValue(value);
        }
    }
    public void setAsText(String text) throws IllegalArgumentException {
        if (StringUtils.isEmpty(text) || !ValidateUtils.validateNumber(text)) {
            setValue(0d);
            return;
        }
        setValue(Double.valueOf(text));
    }
}
