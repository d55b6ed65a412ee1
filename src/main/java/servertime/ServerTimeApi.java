/*
 * Requests the server time through the ODS client and turns the answer into a clock offset kept in
 * one static field. fetch is asynchronous, and its callback runs later on the main thread. On
 * success the offset is updated first and then onServerTimeReceived is called. On failure
 * onServerTimeFailed is called and the previous offset stays in place.
 */
package servertime;

import java.util.Map;

import app.headers.HeaderUtils;
import app.popup.Logger;
import callbacks.ResponseHandler;
import config.AppConfig;
import network.ApiClientFactory;
import request.RequestBuilder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

/**
 * Fetches the server time and keeps the offset between it and the device clock, which
 * app.time.TimeUtils adds to the device time. The offset is 0 until a fetch succeeds.
 */
public class ServerTimeApi {

    /**
     * Written in the callback and readable from any thread, so volatile makes each write visible
     * and each long read atomic.
     */
    private static volatile long offset;

    public static long getOffset() {
        return offset;
    }

    public static void fetch(final ServerTimeCallback callback) {
        // Each fetch asks ApiClientFactory for the ODS client anew, so a changed base URL is
        // picked up by the next fetch.
        ApiClientFactory.create("ODS")
                .service(Service.class)
                .getServerTime(
                        AppConfig.INSTANCE.current().getServerTimeUrl(),
                        HeaderUtils.buildHeaders(RequestBuilder.build()))
                .enqueue(new Callback<ServerTime>() {
                    @Override
                    public void onResponse(Call<ServerTime> call, Response<ServerTime> response) {
                        ServerTime body = response.body();

                        ResponseHandler.logResponse("GetServerTimeAPI", call, response);

                        // A non-2xx status, a missing body or a time of 0 or less all count as
                        // failure, and the offset keeps its old value.
                        if (!response.isSuccessful() || body == null || body.serverTime <= 0) {
                            callback.onServerTimeFailed();
                            return;
                        }
                        // The answer arrives when the response is received; that moment is
                        // compared with the device clock.
                        offset = body.serverTime - response.raw().receivedResponseAtMillis();
                        callback.onServerTimeReceived();
                    }

                    @Override
                    public void onFailure(Call<ServerTime> call, Throwable t) {
                        Logger.logException(t);
                        callback.onServerTimeFailed();
                    }
                });
    }

    public interface ServerTimeCallback {
        void onServerTimeReceived();

        void onServerTimeFailed();
    }

    /**
     * The server time endpoint; the path comes from the config as for every other call.
     */
    interface Service {
        /**
         * encoded = true keeps slashes in the configured path rather than escaping them, so a path
         * of several segments reaches the server as written.
         */
        @GET("{path}")
        Call<ServerTime> getServerTime(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers);
    }

    static class ServerTime {
        /**
         * Filled from the answer's serverTime field; it is 0 when that field is missing, and fetch
         * then treats the answer as a failure.
         */
        long serverTime;

        @Override
        public String toString() {
            return "{serverTime=" + serverTime + "}";
        }
    }
}
