/*
 * Sends one asynchronous request for the config through the client built for the CONFIG server and
 * reports the outcome through ConfigCallback. Each fetch ends in exactly one of onConfigLoaded or
 * onConfigFailed, called later from the enqueued call's callback and never before fetchConfig
 * returns.
 */
package configapi;

import api.DriverApi;
import app.popup.Logger;
import callbacks.ResponseHandler;
import network.ApiClientFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import settings.SessionConfig;

/**
 * Fetches the app's config from the config server (the string resource config_server_url) at
 * the environment's path. Any failure, including an answer with no config, ends in
 * onConfigFailed.
 */
public class ConfigApi {

    /**
     * The environment only appears in the log line; configPath alone decides what is fetched.
     */
    public static void fetchConfig(int environment, String configPath, final ConfigCallback callback) {
        Logger.log("ConfigApi", "Fetching config of environment " + environment + ": " + configPath);
        ApiClientFactory.create(ApiClientFactory.CONFIG)
                .service(DriverApi.class)
                .getConfig(configPath)
                .enqueue(new Callback<SessionConfig>() {
                    @Override
                    public void onResponse(Call<SessionConfig> call, Response<SessionConfig> response) {
                        SessionConfig body = response.body();

                        ResponseHandler.logResponse("GetConfigAPI", call, response);

                        if (!response.isSuccessful() || body == null) {
                            callback.onConfigFailed();
                            return;
                        }
                        callback.onConfigLoaded(body);
                    }

                    @Override
                    public void onFailure(Call<SessionConfig> call, Throwable t) {
                        // Transport errors and errors converting the body both arrive here; they
                        // are logged and then end in the same failure callback as a bad status.
                        Logger.logException(t);
                        callback.onConfigFailed();
                    }
                });
    }

    public interface ConfigCallback {
        void onConfigLoaded(SessionConfig config);

        void onConfigFailed();
    }
}
