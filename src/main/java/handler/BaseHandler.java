/*
 * Handler that must be given its Looper, so its messages run on that looper's thread and never on
 * one chosen implicitly.
 */
package handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler bound to a given looper.
 */
public class BaseHandler extends Handler {
    public BaseHandler(Looper looper) {
        super(looper);
    }
}
