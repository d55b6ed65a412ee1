package app.signin.internal;

import android.os.IInterface;

/**
 * Binder callback that receives the outcome of a sign-in service call.
 */
public interface SignInCallback extends IInterface {
}
