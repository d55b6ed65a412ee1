/*
 * Sends a user's working days, time slots and districts to the ODS service and reports the result
 * through a callback. updatePreference builds a DriverApi service, reads the preference URL from
 * the config, makes headers from the token and enqueues the update with the three lists. Once the
 * call finishes, the response is logged and then mapped to one PreferenceUpdateCallback method;
 * failures with no HTTP response are split into network and unexpected errors.
 */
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
import errors.ErrorMessages;
import network.ApiClientFactory;
import responses.ApiResponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * API to update the user's working preferences
 */
public class PreferenceUpdateApi {

    /**
     * Updates the user's working preferences
     */
    public static void updatePreference(String token, String userId, List<String> workingDays,
                                        List<String> workingTimeSlots, List<String> workingDistricts,
                                        PreferenceUpdateCallback callback) {
        var api = ApiClientFactory.create("ODS").service(DriverApi.class);
        var url = AppConfig.INSTANCE.getConfig().getPreferenceUrl();
        // The three lists are passed to updateWorkingPreferences as given; this method neither
        // copies nor validates them, so null or empty lists go through unchanged.
        var call = api.updateWorkingPreferences(url, HeaderUtils.buildHeaders(token), userId,
                workingDays, workingTimeSlots, workingDistricts);

        // enqueue runs the request in the background; updatePreference returns before the callback
        // fires.
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                int code = response.code();
                // For 2xx codes body() is filled and errorBody() is null; for other codes it is
                // the other way round.
                ApiResponse body = response.body();
                ResponseBody error = response.errorBody();

                // Left null when there is no error or error.string() throws IOException; the response
                // is logged regardless.
                String errorString = null;
                if (error != null) {
                    try {
                        // string() consumes the error body, so it is read once here and the same
                        // text is used for logging and parsing.
                        errorString = error.string();
                    } catch (IOException e) {
                        Logger.logException(e);
                    }
                }
                // Logging precedes every branch, so all HTTP responses are recorded with code,
                // bodies, raw response line and URL.
                Logger.logResponse("ODSUpdatePreferenceAPI", code, body,
                        errorString, response.raw().toString(), call.request().url());

                if (!response.isSuccessful()) {
                    // Status 401 goes straight to onUnauthorized and skips the error-body parsing
                    // below.
                    if (code == 401) {
                        callback.onUnauthorized();
                        return;
                    }

                    // For example, a 503 with no error body produces
                    // ErrorMessages.httpError("ODSUpdatePreferenceAPI", 503).
                    if (error == null) {
                        callback.onError(ErrorMessages.httpError("ODSUpdatePreferenceAPI", code));
                        return;
                    }

                    try {
                        // When the body could not be read, errorString is null and fromJson
                        // returns null, leading to the unexpected-error branch.
                        ApiResponse errorBody = new Gson().fromJson(errorString, ApiResponse.class);
                        // A parsed body with isSuccess() true sends its message and the status
                        // code to onApiError; a null result or a false flag sends the generic
                        // error.
                        if (errorBody != null && errorBody.isSuccess()) {
                            callback.onApiError(code, errorBody.getMessage());
                        } else {
                            callback.onError(ErrorMessages.unexpectedError("ODSUpdatePreferenceAPI"));
                        }
                    } catch (JsonSyntaxException ex) {
                        // Body text that is not valid JSON falls back to the error built from the
                        // status code.
                        callback.onError(ErrorMessages.httpError("ODSUpdatePreferenceAPI", code));
                    }
                    // Ends the failure path so that onSuccess is only reached for 2xx codes.
                    return;
                }
                // The body is logged above but not inspected; success depends only on
                // response.isSuccessful().
                callback.onSuccess();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Runs when no HTTP response exists, for example when the connection could not be
                // made; the cause is logged first.
                Logger.logException(t);

                // IOException means a transport failure; the return keeps it from also being
                // reported as an unexpected error.
                if (t instanceof IOException) {
                    callback.onNetworkError();
                    return;
                }

                // Any non-IO throwable, such as a failure while handling the response, is reported
                // as unexpected.
                callback.onError(ErrorMessages.unexpectedError("ODSUpdatePreferenceAPI"));
            }
        });
    }

    /**
     * Declares only the success method; the error methods invoked above are inherited from
     * ApiCallback.
     */
    public interface PreferenceUpdateCallback extends ApiCallback {

        void onSuccess();

    }

}
