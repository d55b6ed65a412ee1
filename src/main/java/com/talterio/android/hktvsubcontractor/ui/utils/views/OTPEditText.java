package com.talterio.android.hktvsubcontractor.ui.utils.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.textinput.DigitsTransformation;

/**
 * EditText subclass for OTP input.
 *
 * <p>Applies an {@link DigitsTransformation} to change how the entered text is
 * displayed; the transformation is set from the constructor.
 *
 * <p>{@link #onSelectionChanged(int, int)} moves the cursor to the end of the text
 * whenever the selection collapses to a single position.
 */
@SuppressLint("AppCompatCustomView")
public class OTPEditText extends EditText {
    private void setOtpTransformation() {
        setTransformationMethod(new DigitsTransformation());
    }

    public OTPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOtpTransformation();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // super runs first. Only a collapsed cursor is moved, so a range selection (selStart !=
        // selEnd) is left in place.
        super.onSelectionChanged(selStart, selEnd);

        // Always move the cursor to the end of the text
        if (selStart == selEnd && getText() != null) {
            setSelection(getText().length());
        }
    }
}
