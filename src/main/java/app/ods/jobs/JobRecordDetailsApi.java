/*
 * Sends the username and carline to the configured carline-detail URL with token headers and turns
 * the reply into a callback on JobRecordDetailsCallback. The call is enqueued, so
 * fetchJobRecordDetails returns immediately and the outcome arrives later in onResponse or
 * onFailure. onResponse logs everything it received before branching. It then classifies the reply
 * by status: 401, other failures with or without a parseable error body, and success with or
 * without a JobDetails body. onFailure separates IOException from any other throwable.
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
import job.JobDetails;
import network.ApiClientFactory;
import okhttp3.ResponseBody;
import responses.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches one job record's details from ODS by username and carline. Exactly one callback method
 * runs per request.
 */
public class JobRecordDetailsApi {

    /**
     * token is only passed to HeaderUtils.buildHeaders; username and carline go straight into
     * getCarlineDetail in that order.
     */
    public static void fetchJobRecordDetails(String token, String username, String carline, final JobRecordDetailsCallback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .getCarlineDetail(
                        AppConfig.INSTANCE.current().carlineDetailUrl(),
                        HeaderUtils.buildHeaders(token),
                        username,
                        carline)
                .enqueue(new Callback<JobDetails>() {
                    @Override
                    public void onResponse(Call<JobDetails> call, Response<JobDetails> response) {
                        int code = response.code();
                        JobDetails body = response.body();

                        String errorString = null;
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                // Reading the error text consumes the body, so this single read
                                // serves both the log below and the Gson parse; a read failure is
                                // logged and leaves errorString null.
                                errorString = errorBody.string();
                            } catch (IOException e) {
                                Logger.logException(e);
                            }
                        }

                        Logger.logResponse(
                                "GetJobRecordDetailsAPI",
                                code,
                                body,
                                errorString,
                                response.raw().toString(),
                                call.request().url());

                        if (!response.isSuccessful()) {
                            // A 401 short-circuits all other error handling, e.g. a rejected token
                            // calls onUnauthorized even if the error body holds a message.
                            if (code == 401) {
                                callback.onUnauthorized();
                                return;
                            }

                            if (errorBody == null) {
                                callback.onError(ErrorMessages.httpError("GetJobRecordDetailsAPI", code));
                                return;
                            }

                            try {
                                // A parse failure surfaces as JsonSyntaxException and is reported as the generic
                                // HTTP error carrying the status code.
                                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                                // Gson returns null rather than throwing for a null or empty
                                // string, so a body that could not be read lands here and reports
                                // the HTTP error with the code.
                                if (apiResponse == null) {
                                    callback.onError(ErrorMessages.httpError("GetJobRecordDetailsAPI", code));
                                } else if (apiResponse.isSuccess()) {
                                    // The parsed error object decides between two messages: when
                                    // its isSuccess is true, its message is passed on together
                                    // with the status code, otherwise a fixed unexpected-error
                                    // text is reported.
                                    callback.onServerError(code, apiResponse.getMessage());
                                } else {
                                    callback.onError(ErrorMessages.unexpectedError("GetJobRecordDetailsAPI"));
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onError(ErrorMessages.httpError("GetJobRecordDetailsAPI", code));
                            }
                            return;
                        }

                        // A successful status with no body, such as 204, is turned into
                        // emptyResponse so onJobRecordDetailsLoaded never receives null.
                        if (body == null) {
                            callback.onError(ErrorMessages.emptyResponse("GetJobRecordDetailsAPI"));
                            return;
                        }

                        callback.onJobRecordDetailsLoaded(body);
                    }

                    @Override
                    public void onFailure(Call<JobDetails> call, Throwable t) {
                        Logger.logException(t);
                        if (t instanceof IOException) {
                            callback.onNetworkError();
                            return;
                        }
                        callback.onError(ErrorMessages.unexpectedError("GetJobRecordDetailsAPI"));
                    }
                });
    }

    public interface JobRecordDetailsCallback extends ApiCallback {
        void onJobRecordDetailsLoaded(JobDetails details);
    }
}
