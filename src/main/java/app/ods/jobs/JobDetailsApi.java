/*
 * Looks up one job by carline on the ODS service and reports the outcome through a
 * JobDetailsCallback. fetchJobDetails builds the request from the configured carline URL, headers
 * derived from the token, and the carline, then enqueues it, so it returns before any reply
 * arrives. When a reply arrives, the response and any error body are logged first, then the status
 * picks one callback: 401 goes to onUnauthorized, other non-2xx codes to onServerError or onError
 * depending on the parsed error body, and a 2xx with a body to onJobDetailsLoaded. A transport
 * failure goes to onNetworkError for an IOException and to onError otherwise.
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
import job.Job;
import network.ApiClientFactory;
import okhttp3.ResponseBody;
import responses.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobDetailsApi {

    public static void fetchJobDetails(String token, String carline, final JobDetailsCallback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .getCarline(
                        AppConfig.INSTANCE.current().carlineUrl(),
                        HeaderUtils.buildHeaders(token),
                        carline)
                .enqueue(new Callback<Job>() {
                    @Override
                    public void onResponse(Call<Job> call, Response<Job> response) {
                        int code = response.code();
                        Job body = response.body();

                        String errorString = null;
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                // ResponseBody.string consumes the stream, so it is read once here
                                // and that one string feeds both the log and the Gson parse below;
                                // if reading throws, errorString stays null.
                                errorString = errorBody.string();
                            } catch (IOException e) {
                                Logger.logException(e);
                            }
                        }

                        Logger.logResponse(
                                "ODSGetJobDetailsAPI",
                                code,
                                body,
                                errorString,
                                response.raw().toString(),
                                call.request().url());

                        if (!response.isSuccessful()) {
                            // Checked before the error body is touched, so a 401 always ends in
                            // onUnauthorized whatever the server wrote in the body.
                            if (code == 401) {
                                callback.onUnauthorized();
                                return;
                            }

                            if (errorBody == null) {
                                callback.onError(ErrorMessages.httpError("ODSGetJobDetailsAPI", code));
                                return;
                            }

                            try {
                                // If parsing throws JsonSyntaxException, the generic HTTP error with the status
                                // code is reported.
                                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                                // Gson yields null for a null or empty string, which includes an
                                // error body that failed to read; e.g. a 503 with an empty body
                                // becomes httpError with 503.
                                if (apiResponse == null) {
                                    callback.onError(ErrorMessages.httpError("ODSGetJobDetailsAPI", code));
                                } else if (apiResponse.isSuccess()) {
                                    callback.onServerError(code, apiResponse.getMessage());
                                } else {
                                    callback.onError(ErrorMessages.unexpectedError("ODSGetJobDetailsAPI"));
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onError(ErrorMessages.httpError("ODSGetJobDetailsAPI", code));
                            }
                            return;
                        }

                        // A 2xx reply may have no body, e.g. a 204, so this guard reports
                        // emptyResponse instead of handing null to onJobDetailsLoaded.
                        if (body == null) {
                            callback.onError(ErrorMessages.emptyResponse("ODSGetJobDetailsAPI"));
                            return;
                        }

                        callback.onJobDetailsLoaded(body);
                    }

                    @Override
                    public void onFailure(Call<Job> call, Throwable t) {
                        Logger.logException(t);
                        if (t instanceof IOException) {
                            callback.onNetworkError();
                            return;
                        }
                        callback.onError(ErrorMessages.unexpectedError("ODSGetJobDetailsAPI"));
                    }
                });
    }

    /**
     * Callers implement the inherited ApiCallback methods used above as well as this success
     * method.
     */
    public interface JobDetailsCallback extends ApiCallback {
        void onJobDetailsLoaded(Job job);
    }
}
