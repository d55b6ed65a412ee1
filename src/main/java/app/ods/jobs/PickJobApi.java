/*
 * Asks ODS to bind a carline to a username and reports the result through a PickJobCallback.
 * pickJob enqueues a call built from the configured bind URL, token headers, username and carline,
 * and returns before the reply. The reply is logged with its code, body, error text, raw response
 * and URL, then handled by status: onUnauthorized for 401, onServerError or onError for other
 * failures based on the error body, and onJobPicked for success. Transport failures go to
 * onNetworkError when they are IOExceptions and to onError otherwise.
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

public class PickJobApi {

    public static void pickJob(String token, String username, String carline, final PickJobCallback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .bindCarline(
                        AppConfig.INSTANCE.current().bindCarlineUrl(),
                        HeaderUtils.buildHeaders(token),
                        username,
                        carline)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        int code = response.code();
                        ApiResponse body = response.body();

                        String errorString = null;
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                // errorBody.string consumes the stream, so the text is saved once
                                // for both logging and parsing; a failed read is logged and leaves
                                // errorString null.
                                errorString = errorBody.string();
                            } catch (IOException e) {
                                Logger.logException(e);
                            }
                        }

                        Logger.logResponse(
                                "ODSPickJobAPI",
                                code,
                                body,
                                errorString,
                                response.raw().toString(),
                                call.request().url());

                        if (!response.isSuccessful()) {
                            // 401 is handled first, so an unauthorized reply never reaches the
                            // error-body parsing.
                            if (code == 401) {
                                callback.onUnauthorized();
                                return;
                            }

                            if (errorBody == null) {
                                callback.onError(ErrorMessages.httpError("ODSPickJobAPI", code));
                                return;
                            }

                            try {
                                // Parsing that throws JsonSyntaxException falls back to the generic HTTP error
                                // with the status code.
                                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                                // Gson returns null for a null or empty string, so an error body
                                // that could not be read reports the HTTP error with its code,
                                // e.g. httpError with 409.
                                if (apiResponse == null) {
                                    callback.onError(ErrorMessages.httpError("ODSPickJobAPI", code));
                                } else if (apiResponse.isSuccess()) {
                                    callback.onServerError(code, apiResponse.getMessage());
                                } else {
                                    callback.onError(ErrorMessages.unexpectedError("ODSPickJobAPI"));
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onError(ErrorMessages.httpError("ODSPickJobAPI", code));
                            }
                            return;
                        }

                        // Success depends only on the status: the ApiResponse body is logged but
                        // neither checked nor passed on, so a 2xx with a null body still counts as
                        // picked.
                        callback.onJobPicked();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Logger.logException(t);
                        if (t instanceof IOException) {
                            callback.onNetworkError();
                            return;
                        }
                        callback.onError(ErrorMessages.unexpectedError("ODSPickJobAPI"));
                    }
                });
    }

    public interface PickJobCallback extends ApiCallback {
        void onJobPicked();
    }
}
