/*
 * Binds text to a primitive short. Empty text, or text that ValidateUtils.validateInteger rejects,
 * stores (short) 0, and accepted text is parsed with Short.valueOf.
 */
package com.selnelor.editors;

import com.selnelor.utils.ValidateUtils;

import java.beans.PropertyEditorSupport;

import org.apache.commons.lang3.StringUtils;

public class ShortEditor extends PropertyEditorSupport {
    @Override
    public void setValue(Object value) {
        if (value instanceof Short) {
            super.setValue((Short)value);
        }
        else {
            super.setValue(value);
        }
    }
    public void setAsText(String text) throws IllegalArgumentException {
        if (StringUtils.isEmpty(text) || !ValidateUtils.validateInteger(text)) {
            setValue((short) 0);
            return;
        }
        // If validateInteger accepts text outside the short range, such as "40000", Short.valueOf
        // throws NumberFormatException.
        setValue(Short.valueOf(text));
    }
}
