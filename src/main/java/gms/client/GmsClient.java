/*
 * Holds the connection state of a client bound to a remote service: the state number, the bound
 * service interface, a pending failure result and the listeners. State and service are always read
 * and written under one lock, and the static accessors let classes in the same package change the
 * state and read the pending result, the callback proxies and the suspend listener. Subclasses
 * change behaviour only through the hook methods, which by default report no fallback and do
 * nothing on failure or suspension.
 */
package gms.client;

import android.os.IInterface;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Connection state of a client bound to a remote service, as read by ClientHandler and
 * CallbackProxy. States: 1 disconnected, 2 connecting, 3 connecting to the local fallback,
 * 4 connected, 5 disconnecting.
 */
public abstract class GmsClient {
    public interface ConnectionFailureListener {
        void onFailure(ConnectionResult result);
    }

    public interface SuspendListener {
        void onSuspended(int cause);
    }

    /** Raised on every new connection, so messages of an older one are stale. */
    final AtomicInteger connectionCount = new AtomicInteger(0);
    final ConnectionFailureListener failureListener;
    private final SuspendListener suspendListener;
    private final Object lock = new Object();
    private final ArrayList<CallbackProxy> callbackProxies = new ArrayList<>();
    private int state = 1;
    private IInterface service;
    private ConnectionResult pendingResult;
    /**
     * True only after a move to state 3; a move to 1 or 4 clears it, and moves to 2 or 5 leave it
     * unchanged.
     */
    private boolean reconnecting;

    protected GmsClient(ConnectionFailureListener failureListener, SuspendListener suspendListener) {
        this.failureListener = failureListener;
        this.suspendListener = suspendListener;
    }

    public boolean isConnected() {
        synchronized (lock) {
            return state == 4;
        }
    }

    public boolean isConnecting() {
        synchronized (lock) {
            return state == 2 || state == 3;
        }
    }

    /** Whether a failed service binding may still be reported after initialization. */
    protected boolean acceptsPostInitResult() {
        return false;
    }

    /** Whether a failed connection may be retried against a local fallback service. */
    protected boolean hasLocalFallback() {
        return false;
    }

    protected void onConnectionFailed(ConnectionResult result) {
    }

    protected void onConnectionSuspended(int cause) {
    }

    static void setPendingResult(GmsClient client, ConnectionResult result) {
        client.pendingResult = result;
    }

    static ConnectionResult getPendingResult(GmsClient client) {
        return client.pendingResult;
    }

    static boolean shouldReconnect(GmsClient client) {
        return client.hasLocalFallback();
    }

    static boolean isReconnecting(GmsClient client) {
        return client.reconnecting;
    }

    static void setState(GmsClient client, int state, IInterface service) {
        synchronized (client.lock) {
            client.state = state;
            client.service = service;
            // For example, going from connecting (2) to the fallback (3) sets reconnecting, and
            // reaching connected (4) clears it again.
            if (state == 3) {
                client.reconnecting = true;
            } else if (state == 1 || state == 4) {
                client.reconnecting = false;
            }
        }
    }

    static boolean compareAndSetState(GmsClient client, int expected, int state, IInterface service) {
        synchronized (client.lock) {
            if (client.state != expected) {
                return false;
            }
            // setState takes the same lock again, which works because Java monitors are reentrant,
            // so the check and the change happen as one atomic step.
            setState(client, state, service);
            return true;
        }
    }

    static SuspendListener getSuspendListener(GmsClient client) {
        return client.suspendListener;
    }

    /**
     * Returns the client's own list rather than a copy, so changes made by callers change the
     * client's state.
     */
    static ArrayList<CallbackProxy> getCallbackProxies(GmsClient client) {
        return client.callbackProxies;
    }
}
