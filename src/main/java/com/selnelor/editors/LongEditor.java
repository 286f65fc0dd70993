/*
 * Binds text to a primitive long. Empty text, or text that ValidateUtils.validateInteger rejects,
 * stores 0L, and accepted text is parsed with Long.valueOf.
 */
package com.selnelor.editors;

import com.selnelor.utils.ValidateUtils;

import java.beans.PropertyEditorSupport;

import org.apache.commons.lang3.StringUtils;

public class LongEditor extends PropertyEditorSupport {
    @Override
    public void setValue(Object value) {
        if (value instanceof Long) {
            super.setValue((Long)value);
        }
        else {
            super.setValue(value);
        }
    }
    public void setAsText(String text) throws IllegalArgumentException {
        if (StringUtils.isEmpty(text) || !ValidateUtils.validateInteger(text)) {
            setValue(0L);
            return;
        }
        // If validateInteger accepts text beyond the long range, such as twenty nines,
        // Long.valueOf throws NumberFormatException.
        setValue(Long.valueOf(text));
    }
}
