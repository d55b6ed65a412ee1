/*
 * Shared base for the API tests. It provides callback proxies that record which method ran, a wait
 * for that record, and the config fetch and login that most tests need first. A test creates an
 * Outcome and passes an API method a proxy that writes into it. It then calls await, which keeps
 * the looper running until the proxy has set the name. fetchConfig must come before the login in
 * signInApi. After every test, dropClients calls ApiClientFactory.clearClients.
 */
package network;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;

import app.ods.auth.LoginApi;
import app.serverconfig.ServerConfigHelper;
import configapi.ConfigApi;
import device.DeviceInfo;
import okhttp3.OkHttpClient;
import request.RequestBuilder;
import request.RequestParam;
import retrofit2.Retrofit;
import settings.SessionConfig;
import testsupport.AppTest;

/**
 * Base of the API-class tests: the start-up config fetch and the sign-in as the app does them, and
 * callbacks that override only the names a screen overrides and record which one ran.
 */
public abstract class ApiTest extends AppTest {

    /** The outcome a callback received: method name (with "/arity" when overloaded) and arguments. */
    protected static final class Outcome {
        /**
         * Volatile so that a write from whichever thread invokes the callback is visible to the
         * polling loop in await.
         */
        volatile String name;
        volatile Object[] args;

        /**
         * Proxy passes null args for a method with no parameters, so calling this after such a
         * callback throws NullPointerException; an index past the parameter count throws
         * ArrayIndexOutOfBoundsException.
         */
        Object arg(int i) {
            return args[i];
        }
    }

    @After
    public void dropClients() {
        ApiClientFactory.clearClients();
    }

    /**
     * A callback of this interface overriding only the given methods ("name" or "name/arity"), as a
     * screen's anonymous callback does; the other defaults pass the outcome on as the interface says.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T callback(Class<T> type, Outcome out, String... overridden) {
        // A bare name overrides every overload of that name, while "name/arity" overrides only the
        // overload with that parameter count.
        List<String> names = Arrays.asList(overridden);
        InvocationHandler handler = (proxy, m, args) -> {
            // Object methods also reach the handler; they get identity equality, a constant hash
            // code and a fixed toString, and none of them records an outcome.
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "cb";
            }
            String key = m.getName() + "/" + m.getParameterCount();
            // A default method that was not listed runs its interface body, which may call another
            // proxy method and be recorded there; abstract methods are always recorded, listed or
            // not.
            if (m.isDefault() && !names.contains(m.getName()) && !names.contains(key)) {
                return InvocationHandler.invokeDefault(proxy, m, args);
            }
            // The arity form is recorded only when it was listed, so an expected name in await
            // must use the same spelling as the overridden array.
            out.name = names.contains(key) ? key : m.getName();
            out.args = args;
            // Callbacks are treated as void: a method that returns a primitive would throw
            // NullPointerException when this null is unboxed.
            return null;
        };
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /** Runs the looper until the callback has answered; checks that it was the expected method. */
    protected static Outcome await(Outcome out, String expected) {
        runUntil(() -> out.name != null);
        // The failure message includes the received arguments, so a wrong route shows what the
        // other handler was given.
        assertEquals(expected + " " + Arrays.toString(out.args), expected, out.name);
        return out;
    }

    /** The config fetch of LogonActivity.checkConfig (production), applied as it applies it. */
    protected static void fetchConfig() {
        Outcome out = new Outcome();
        // Environment 2 is used both for the config path and for setEnvironment, and the loaded
        // SessionConfig is applied only after the environment is set.
        ConfigApi.fetchConfig(2, ServerConfigHelper.getConfigPath(2),
                callback(ConfigApi.ConfigCallback.class, out));
        await(out, "onConfigLoaded");
        ServerConfigHelper.setEnvironment(2);
        ServerConfigHelper.applyConfig((SessionConfig) out.arg(0));
    }

    /** Start-up config, then the login screen's LoginApi call, which fills the session. */
    protected static void signInApi() {
        fetchConfig();
        Outcome out = new Outcome();
        LoginApi.login(DRIVER, PASSWORD, DeviceInfo.provider.getUdid(),
                callback(LoginApi.Callback.class, out, "onSuccess"));
        await(out, "onSuccess");
    }

    /** Makes the ODS client give up reading after 200 ms, so a slow stand-in gives a timeout. */
    protected static void shortReadTimeout() throws Exception {
        // This works only if create returns the same instance that the API classes use; otherwise
        // the swapped Retrofit would not affect their calls.
        ApiClientFactory client = ApiClientFactory.create("ODS");
        // The private retrofit field is read and replaced by reflection, and newBuilder copies
        // every other client setting, so only the read timeout changes.
        Field field = ApiClientFactory.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        Retrofit retrofit = (Retrofit) field.get(client);
        OkHttpClient http = ((OkHttpClient) retrofit.callFactory()).newBuilder()
                .readTimeout(200, TimeUnit.MILLISECONDS).build();
        field.set(client, retrofit.newBuilder().client(http).build());
    }

    /** The "ods" header value a screen builds from these name/value pairs. */
    protected static String requestData(String... keyValues) {
        // An odd trailing key is dropped by the integer division: ("a","1","b") gives one
        // parameter, a=1.
        RequestParam[] params = new RequestParam[keyValues.length / 2];
        for (int i = 0; i < params.length; i++) {
            params[i] = RequestParam.of(keyValues[2 * i], keyValues[2 * i + 1]);
        }
        return RequestBuilder.build(params);
    }

    protected static <T> List<T> list(Object o) {
        @SuppressWarnings("unchecked")
        List<T> l = (List<T>) o;
        // The cast checks no elements, and the copy gives the caller its own ArrayList.
        return new ArrayList<>(l);
    }
}
