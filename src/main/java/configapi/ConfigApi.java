package configapi;

import java.io.IOException;

import api.DriverApi;
import app.popup.Logger;
import network.ApiClientFactory;
import okhttp3.ResponseBody;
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

    public static void fetchConfig(int environment, String configPath, final ConfigCallback callback) {
        Logger.log("ConfigApi", "Fetching config of environment " + environment + ": " + configPath);
        ApiClientFactory.create(ApiClientFactory.CONFIG)
                .service(DriverApi.class)
                .getConfig(configPath)
                .enqueue(new Callback<SessionConfig>() {
                    @Override
                    public void onResponse(Call<SessionConfig> call, Response<SessionConfig> response) {
                        SessionConfig body = response.body();

                        String errorString = null;
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                errorString = errorBody.string();
                            } catch (IOException e) {
                                Logger.logException(e);
                            }
                        }

                        Logger.logResponse(
                                "GetConfigAPI",
                                response.code(),
                                body,
                                errorString,
                                response.raw().toString(),
                                call.request().url());

                        if (!response.isSuccessful() || body == null) {
                            callback.onConfigFailed();
                            return;
                        }
                        callback.onConfigLoaded(body);
                    }

                    @Override
                    public void onFailure(Call<SessionConfig> call, Throwable t) {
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
