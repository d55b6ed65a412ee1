/*
 * Wraps one callback object for a GmsClient. deliver passes the object to onDeliver, marks the
 * proxy delivered, then removes it from the client's proxy collection. Because unregister clears
 * the callback, a later deliver only logs a reuse warning and calls nothing.
 */
package gms.client;

import android.util.Log;

public abstract class CallbackProxy {
    final GmsClient client;
    private Object callbackObject; // Always access this inside a synchronized block
    private boolean delivered; // Always access this inside a synchronized block.

    public CallbackProxy(GmsClient gmsClient, Object callbackObject) {
        client = gmsClient;
        this.callbackObject = callbackObject;
        delivered = false;
    }

    public final void deliver() {
        Object callback;
        synchronized (this) {
            callback = callbackObject;
            if (delivered) {
                Log.w("GmsClient", "Callback proxy " + toString() + " being reused. This is not safe.");
            }
        }
        // onDeliver runs outside the lock, so subclass code never holds this proxy's monitor while
        // it runs.
        if (callback != null) {
            onDeliver(callback);
        }
        synchronized (this) {
            delivered = true;
        }
        unregister();
    }

    public final void clearCallback() {
        synchronized (this) {
            callbackObject = null;
        }
    }

    public final void unregister() {
        clearCallback();
        synchronized (GmsClient.getCallbackProxies(client)) {
            GmsClient.getCallbackProxies(client).remove(this);
        }
    }

    protected abstract void onDeliver(Object object);

    protected abstract void onFailed();
}
