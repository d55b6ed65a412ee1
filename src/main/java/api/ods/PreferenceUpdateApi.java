package api.ods;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.List;

import api.DriverApi;
import app.headers.HeaderUtils;
import app.popup.Logger;
import callbacks.ApiCallback;
import config.AppConfig;
import errors.ErrorUtils;
import network.ApiClientFactory;
import responses.ApiResult;

import v9.f0_2;

/**
 * API to update the user's working preferences
 */
public class PreferenceUpdateApi {

    /**
     * Updates the user's working preferences
     */
    public static void updatePreference(String token, String userId, List<String> workingAreaIds,
                                        List<String> workingDayIds, List<String> workingTimeIds,
                                        PreferenceUpdateCallback callback) {
        var api = ApiClientFactory.create("ODS").service(DriverApi.class);
        var url = AppConfig.INSTANCE.getConfig().getPreferenceUrl();
        var call = api.updateWorkingPreferences(url, HeaderUtils.buildHeaders(token), userId,
                workingAreaIds, workingDayIds, workingTimeIds);

        call.D(new v9.d_2<>() {
            @Override
            public void b(v9.b_2<ApiResult> call, f0_2<ApiResult> response) {
                int code = response.b();
                ApiResult body = response.a();
                d9.f0_2 error = response.d();

                // Left null when there is no error or error.m() throws IOException; the response
                // is logged regardless.
                String errorString = null;
                if (error != null) {
                    try {
                        errorString = error.m();
                    } catch (IOException e) {
                        Logger.logException(e);
                    }
                }
                Logger.logResponse("ODSUpdatePreferenceAPI", code, body,
                        errorString, response.g().toString(), call.c().e());

                if (!response.e()) {
                    // 401 is routed to onUnauthorized ahead of error body handling.
                    if (code == 401) {
                        callback.onUnauthorized();
                        return;
                    }

                    // Nothing to parse without an error body, so the HTTP code is reported.
                    if (error == null) {
                        callback.onError(ErrorUtils.http("ODSUpdatePreferenceAPI", code));
                        return;
                    }

                    try {
                        // Gson returns null for a null or empty errorString, which sends the call
                        // to the generic error branch.
                        ApiResult errorBody = new Gson().fromJson(errorString, ApiResult.class);
                        if (errorBody != null && errorBody.isSuccess()) {
                            callback.onApiError(code, errorBody.getMessage());
                        } else {
                            callback.onError(ErrorUtils.generic("ODSUpdatePreferenceAPI"));
                        }
                    } catch (JsonSyntaxException ex) {
                        // A malformed error body is reported with the HTTP code instead.
                        callback.onError(ErrorUtils.http("ODSUpdatePreferenceAPI", code));
                    }
                    return;
                }
                // The body is logged above but not inspected; success depends only on
                // response.e().
                callback.onSuccess();
            }

            @Override
            public void a(v9.b_2<ApiResult> call, Throwable t) {
                Logger.logError(t);

                // An IOException is reported as a network error and returns early; other
                // throwables become a generic error.
                if (t instanceof IOException) {
                    callback.onNetworkError();
                    return;
                }

                callback.onError(ErrorUtils.generic("ODSUpdatePreferenceAPI"));
            }
        });
    }

    public interface PreferenceUpdateCallback extends ApiCallback {

        void onSuccess();

    }

}
