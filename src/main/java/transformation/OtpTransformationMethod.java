package transformation;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Display of an OTP box: the box keeps a number-password input type (digit keyboard, no
 * suggestions) but shows the typed digit in clear.
 */
public class OtpTransformationMethod extends PasswordTransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return source;
    }
}
