/*
 * Binds text to a primitive int. Empty text, or text that ValidateUtils.validateInteger rejects,
 * stores 0, and accepted text is parsed with Integer.valueOf.
 */
package com.selnelor.editors;

import com.selnelor.utils.ValidateUtils;

import java.beans.PropertyEditorSupport;

import org.apache.commons.lang3.StringUtils;

public class IntegerEditor extends PropertyEditorSupport {
    @Override
    public void setValue(Object value) {
        if (value instanceof Integer) {
            super.setValue((Integer)value);
        }
        else {
            super.setValue(value);
        }
    }
    public void setAsText(String text) throws IllegalArgumentException {
        if (StringUtils.isEmpty(text) || !ValidateUtils.validateInteger(text)) {
            setValue(0);
            return;
        }
        // If validateInteger accepts text beyond the int range, such as "3000000000",
        // Integer.valueOf throws NumberFormatException.
        setValue(Integer.valueOf(text));
    }
}
