/*
 * Runs connection events for a GmsClient on the given Looper, dispatching on message.what. arg1
 * carries the connection count at the time of posting, and messages from an older connection are
 * dropped, or failed for callback codes 1, 2 and 7. Codes 3, 4 and 5 report connection failures,
 * code 6 reports a suspension, and callback codes deliver through their CallbackProxy.
 */
package gms.client;

import android.app.PendingIntent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import handler.BaseHandler;

final class ClientHandler extends BaseHandler {
    public ClientHandler(GmsClient gmsClient, Looper looper) {
        super(looper);
        client = gmsClient;
    }

    /**
     * Tells the proxy it failed, then clears it and removes it from the client, so it cannot be
     * delivered later.
     */
    private static final void finishCallback(Message message) {
        CallbackProxy proxy = (CallbackProxy) message.obj;
        proxy.onFailed();
        proxy.unregister();
    }

    private static final boolean isCallbackMessage(Message message) {
        int code = message.what;
        return code == 2 || code == 1 || code == 7;
    }

    final GmsClient client;

    @Override
    public final void handleMessage(Message message) {
        // A mismatch means the count has moved on since posting, for example arg1 0 against a
        // current count of 1.
        if (client.connectionCount.get() != message.arg1) {
            if (ClientHandler.isCallbackMessage(message)) {
                ClientHandler.finishCallback(message);
            }
            return;
        }
        int code = message.what;
        // Fails the message when the client is not connecting and the code is 1, 7 or 5, or is 4
        // while acceptsPostInitResult is false.
        if (!((code != 1 && code != 7 && (code != 4 || client.acceptsPostInitResult()) && code != 5) || client.isConnecting())) {
            ClientHandler.finishCallback(message);
            return;
        }
        ConnectionResult result;
        if (code == 4) {
            GmsClient.setPendingResult(client, new ConnectionResult(message.arg2));
            if (GmsClient.shouldReconnect(client) && !GmsClient.isReconnecting(client)) {
                // A reconnect is started by moving to state 3 instead of reporting the failure,
                // but only when one is not already under way.
                GmsClient.setState(client, 3, null);
                return;
            }
            // Falls back to ConnectionResult(INTERNAL_ERROR) when no result was stored.
            if (GmsClient.getPendingResult(client) != null)
                result = GmsClient.getPendingResult(client);
            else
                result = new ConnectionResult(ConnectionResult.INTERNAL_ERROR);
            client.failureListener.onFailure(result);
            client.onConnectionFailed(result);
            return;
        } else {
            if (code == 5) {
                // Code 5 reuses a result stored by an earlier code 4, if there is one.
                if (GmsClient.getPendingResult(client) != null)
                    result = GmsClient.getPendingResult(client);
                else
                    result = new ConnectionResult(ConnectionResult.INTERNAL_ERROR);
                client.failureListener.onFailure(result);
                client.onConnectionFailed(result);
                return;
            }
            if (code == 3) {
                Object object = message.obj;
                PendingIntent pendingIntent = null;
                // obj may carry a PendingIntent; any other object gives a result without one.
                if ((object instanceof PendingIntent))
                    pendingIntent = (PendingIntent) object;
                result = new ConnectionResult(message.arg2, pendingIntent);
                client.failureListener.onFailure(result);
                client.onConnectionFailed(result);
                return;
            } else if (code == 6) {
                GmsClient.setState(client, 5, null);
                if (GmsClient.getSuspendListener(client) != null) {
                    GmsClient.getSuspendListener(client).onSuspended(message.arg2);
                }
                client.onConnectionSuspended(message.arg2);
                // Moves to state 1 only if the state is still 5, so a change made by the listeners
                // during the callbacks is kept.
                GmsClient.compareAndSetState(client, 5, 1, null);
                return;
            } else if (code == 2 && !client.isConnected()) {
                ClientHandler.finishCallback(message);
                return;
            } else if (ClientHandler.isCallbackMessage(message)) {
                CallbackProxy proxy = (CallbackProxy) message.obj;
                proxy.deliver();
            } else {
                Log.wtf("GmsClient", "Don't know how to handle message: " + message.what, new Exception());
            }
        }
    }
}
