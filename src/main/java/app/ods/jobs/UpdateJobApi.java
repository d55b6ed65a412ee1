/*
 * Posts an action string for a username and carline to the configured update-status URL and maps
 * the reply onto an UpdateJobCallback. updateJob enqueues the call and returns, and the reply is
 * logged before any branching. 401, unreadable error bodies and transport failures are handled as
 * in the other ODS calls. This call adds one outcome: a 402 whose error body parses with isSuccess
 * true goes to onUpdateRejected with the reject reason. A successful status calls onJobUpdated
 * without looking at the body.
 */
package app.ods.jobs;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import api.DriverApi;
import app.headers.HeaderUtils;
import app.popup.Logger;
import callbacks.ApiCallback;
import config.AppConfig;
import errors.ErrorMessages;
import network.ApiClientFactory;
import okhttp3.ResponseBody;
import responses.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a job action for a driver's carline to ODS. Exactly one callback method runs for each
 * request.
 */
public class UpdateJobApi {

    public static void updateJob(
            String token,
            String username,
            String carline,
            String action,
            final UpdateJobCallback callback
    ) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .updateCarlineStatus(
                        AppConfig.INSTANCE.current().updateCarlineStatusUrl(),
                        HeaderUtils.buildHeaders(token),
                        username,
                        carline,
                        action)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        int code = response.code();
                        ApiResponse body = response.body();

                        String errorString = null;
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                // The error body can be read once, so its text is kept for both
                                // the log and the Gson parse; if the read fails, errorString stays
                                // null.
                                errorString = errorBody.string();
                            } catch (IOException e) {
                                Logger.logException(e);
                            }
                        }

                        Logger.logResponse(
                                "ODSUpdateJobAPI",
                                code,
                                body,
                                errorString,
                                response.raw().toString(),
                                call.request().url());

                        if (!response.isSuccessful()) {
                            // 401 is tested first, so it never reaches the 402 handling below.
                            if (code == 401) {
                                callback.onUnauthorized();
                                return;
                            }

                            if (errorBody == null) {
                                callback.onError(ErrorMessages.httpError("ODSUpdateJobAPI", code));
                                return;
                            }

                            try {
                                // If parsing throws JsonSyntaxException, the generic HTTP error with the status
                                // code is reported, even for a 402.
                                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                                // Gson returns null for a null or empty string, so a failed read
                                // also gives the HTTP error with the code.
                                if (apiResponse == null) {
                                    callback.onError(ErrorMessages.httpError("ODSUpdateJobAPI", code));
                                } else if (apiResponse.isSuccess()) {
                                    // Only 402 is singled out, and only when parsing succeeds and
                                    // isSuccess is true; e.g. a 402 yields onUpdateRejected with
                                    // rejectReason, while a 500 under the same conditions yields
                                    // onServerError with 500 and the message.
                                    if (code == 402) {
                                        callback.onUpdateRejected(apiResponse.rejectReason());
                                    } else {
                                        callback.onServerError(code, apiResponse.getMessage());
                                    }
                                } else {
                                    // Here isSuccess is false, so the fixed unexpected-error text
                                    // is reported for any status, 402 included.
                                    callback.onError(ErrorMessages.unexpectedError("ODSUpdateJobAPI"));
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onError(ErrorMessages.httpError("ODSUpdateJobAPI", code));
                            }
                            return;
                        }

                        // The ApiResponse body is logged but not checked, so any 2xx, even with a
                        // null body, counts as updated.
                        callback.onJobUpdated();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Logger.logException(t);
                        if (t instanceof IOException) {
                            callback.onNetworkError();
                            return;
                        }
                        callback.onError(ErrorMessages.unexpectedError("ODSUpdateJobAPI"));
                    }
                });
    }

    /**
     * Implementers supply both the update and the rejection methods on top of the ApiCallback
     * methods called above.
     */
    public interface UpdateJobCallback extends ApiCallback {
        void onJobUpdated();
        void onUpdateRejected(String reason);
    }
}
