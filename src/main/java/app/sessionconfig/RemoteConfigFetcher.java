/*
 * Declares a fetch of remote config in the shape of a Kotlin suspend function. It takes extra
 * request headers, two suspend callbacks that receive a JSONObject or a String, and a trailing
 * Continuation.
 */
package app.sessionconfig;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import org.json.JSONObject;

public interface RemoteConfigFetcher {
    Object fetchConfig(
            Map<String, String> customHeaders,
            Function2<? super JSONObject, ? super Continuation<? super Unit>, ? extends Object> onJsonResponse,
            Function2<? super String, ? super Continuation<? super Unit>, ? extends Object> onStringResponse,
            Continuation<? super Unit> continuation);
}
