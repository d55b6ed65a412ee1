/*
 * Fetches the job list for a driver id from the ODS driver-status endpoint and delivers the result
 * to a JobListCallback. fetchJobList assembles the call from the configured URL, token-derived
 * headers and the driver id, enqueues it and returns at once. When Retrofit answers, the status
 * code, parsed body, error text, raw response and URL are logged before any callback runs. The
 * status then selects the outcome: onUnauthorized for 401, onServerError or onError for other
 * failures according to the JSON error body, and onJobListLoaded for a 2xx with a body. Transport
 * failures split into onNetworkError and onError.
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
import job.JobListResponse;
import network.ApiClientFactory;
import okhttp3.ResponseBody;
import responses.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobListApi {

    public static void fetchJobList(String token, String driverId, final JobListCallback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .getDriverStatus(
                        AppConfig.INSTANCE.current().driverStatusUrl(),
                        HeaderUtils.buildHeaders(token),
                        driverId)
                .enqueue(new Callback<JobListResponse>() {
                    @Override
                    public void onResponse(Call<JobListResponse> call, Response<JobListResponse> response) {
                        int code = response.code();
                        JobListResponse body = response.body();

                        String errorString = null;
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                // The error body stream can be consumed only once, so its text is
                                // kept in errorString for logging and parsing; an IOException here
                                // is only logged and leaves it null.
                                errorString = errorBody.string();
                            } catch (IOException e) {
                                Logger.logException(e);
                            }
                        }

                        Logger.logResponse(
                                "ODSGetJobListAPI",
                                code,
                                body,
                                errorString,
                                response.raw().toString(),
                                call.request().url());

                        // Everything outside 200 to 299 is handled here and each path returns, so
                        // the success handling below runs only for a successful status.
                        if (!response.isSuccessful()) {
                            if (code == 401) {
                                callback.onUnauthorized();
                                return;
                            }

                            // With no error body there is nothing to parse, so the status alone
                            // goes into the generic HTTP error.
                            if (errorBody == null) {
                                callback.onError(ErrorMessages.httpError("ODSGetJobListAPI", code));
                                return;
                            }

                            try {
                                // An error body Gson cannot parse throws JsonSyntaxException and falls back to the
                                // generic HTTP error with the status code.
                                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                                // A null errorString, left by a failed read, or an empty body
                                // makes Gson return null, so this falls back to the generic HTTP
                                // error with the code.
                                if (apiResponse == null) {
                                    callback.onError(ErrorMessages.httpError("ODSGetJobListAPI", code));
                                } else if (apiResponse.isSuccess()) {
                                    callback.onServerError(code, apiResponse.getMessage());
                                } else {
                                    callback.onError(ErrorMessages.unexpectedError("ODSGetJobListAPI"));
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onError(ErrorMessages.httpError("ODSGetJobListAPI", code));
                            }
                            return;
                        }

                        if (body == null) {
                            callback.onError(ErrorMessages.emptyResponse("ODSGetJobListAPI"));
                            return;
                        }

                        callback.onJobListLoaded(body);
                    }

                    @Override
                    public void onFailure(Call<JobListResponse> call, Throwable t) {
                        Logger.logException(t);
                        // An IOException means the exchange itself failed, e.g. no connection or a
                        // timeout, and is reported without a status; other throwables get the
                        // generic unexpected error.
                        if (t instanceof IOException) {
                            callback.onNetworkError();
                            return;
                        }
                        callback.onError(ErrorMessages.unexpectedError("ODSGetJobListAPI"));
                    }
                });
    }

    public interface JobListCallback extends ApiCallback {
        void onJobListLoaded(JobListResponse response);
    }
}
