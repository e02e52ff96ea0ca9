/*
 * Sets up the picker the same way in every constructor: no wrapping, and no focus for its inner
 * text field. It also keeps the formatter it is given so getFormatter can return it.
 */
package com.garlero.riseliving.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A NumberPicker that shows a label for each value through a {@link Formatter}; the wheel does not
 * wrap around and the soft keyboard never opens on it.
 */
public class MaterialNumberPicker extends NumberPicker {

    public interface Formatter extends NumberPicker.Formatter {
        @Override
        String format(int value);
    }

    private Formatter formatter;

    public MaterialNumberPicker(Context context) {
        super(context);
        init();
    }

    public MaterialNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWrapSelectorWheel(false);
        // Blocking focus for descendants stops the embedded edit text from taking focus, which is
        // what keeps the keyboard from opening.
        setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public void setFormatter(Formatter formatter) {
        // The field only serves getFormatter; the wheel draws its labels with the formatter handed
        // to the super class on the next line.
        this.formatter = formatter;
        super.setFormatter(formatter);
        // NumberPicker caches the text of the wheel; setting the value again redraws it with the
        // new labels.
        setValue(getValue());
        invalidate();
    }
}
