/*
 * Number-password fields keep their keypad and their no-suggestion behaviour but show the real
 * digits, because the transformation hands back the source text unchanged.
 */
package app.textinput;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Transformation for number-password fields (numeric keypad, no suggestions) that shows the typed
 * digits instead of dots. Set through GeneralTextField.setPasswordMode, and by OTPEditText on its boxes.
 */
public class DigitsTransformation extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return source;
    }
}
