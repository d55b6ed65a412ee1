package com.talterio.android.hktvsubcontractor.ui.utils.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText subclass that adds an optional "cursor always at end" mode.
 *
 * <p>When {@link #cursorAlwaysEnd} is {@code true} any change of the selection
 * ({@link #onSelectionChanged(int, int)}) away from the end is intercepted: the
 * selection is immediately reset to the end of the text.
 */
@SuppressLint({"AppCompatCustomView"})
public class MyEditText extends EditText {
    private boolean cursorAlwaysEnd = false;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (cursorAlwaysEnd) {
            CharSequence text = getText();

            if (text != null && (selStart != text.length() || selEnd != text.length())) {
                // This call re-enters onSelectionChanged with both ends at the text end, which
                // then reaches super. The return skips reporting the rejected selection.
                setSelection(text.length(), text.length());
                return;
            }
        }

        super.onSelectionChanged(selStart, selEnd);
    }

    public void setCursorAlwaysEnd(boolean enabled) {
        cursorAlwaysEnd = enabled;
    }
}
