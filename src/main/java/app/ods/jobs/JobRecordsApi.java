/*
 * Lists a driver's job records from the ODS driver-entries endpoint and passes them to a
 * JobRecordsCallback. fetchJobRecords enqueues a request built from the configured URL, the token
 * headers and the driver id, so the result is only seen in the callback. Each reply is logged in
 * full first. A 401 then maps to onUnauthorized, any other failing status to onServerError or
 * onError after parsing the error body as ApiResponse, and a successful status with a list to
 * onJobRecordsLoaded. Failures before a reply map to onNetworkError or onError.
 */
package app.ods.jobs;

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
import job.JobRecord;
import network.ApiClientFactory;
import okhttp3.ResponseBody;
import responses.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobRecordsApi {

    public static void fetchJobRecords(String token, String driverId, final JobRecordsCallback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .listDriverEntries(
                        AppConfig.INSTANCE.current().driverEntriesUrl(),
                        HeaderUtils.buildHeaders(token),
                        driverId)
                .enqueue(new Callback<List<JobRecord>>() {
                    @Override
                    public void onResponse(Call<List<JobRecord>> call, Response<List<JobRecord>> response) {
                        int code = response.code();
                        List<JobRecord> body = response.body();

                        String errorString = null;
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                // The body can be read just once, so the text is captured here and
                                // reused for the log and for the parse; if the read throws,
                                // errorString remains null.
                                errorString = errorBody.string();
                            } catch (IOException e) {
                                Logger.logException(e);
                            }
                        }

                        Logger.logResponse(
                                "ODSGetJobRecordsAPI",
                                code,
                                body,
                                errorString,
                                response.raw().toString(),
                                call.request().url());

                        if (!response.isSuccessful()) {
                            if (code == 401) {
                                callback.onUnauthorized();
                                return;
                            }

                            // No error body means no server message to parse, so only the status
                            // code is reported.
                            if (errorBody == null) {
                                callback.onError(ErrorMessages.httpError("ODSGetJobRecordsAPI", code));
                                return;
                            }

                            try {
                                // If the error body cannot be parsed, JsonSyntaxException is thrown and the
                                // generic HTTP error with the status code is reported.
                                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                                // Covers a null or empty errorString, for which Gson returns null;
                                // e.g. a 500 with an unreadable body becomes httpError with 500.
                                if (apiResponse == null) {
                                    callback.onError(ErrorMessages.httpError("ODSGetJobRecordsAPI", code));
                                } else if (apiResponse.isSuccess()) {
                                    callback.onServerError(code, apiResponse.getMessage());
                                } else {
                                    callback.onError(ErrorMessages.unexpectedError("ODSGetJobRecordsAPI"));
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onError(ErrorMessages.httpError("ODSGetJobRecordsAPI", code));
                            }
                            return;
                        }

                        // Only a null body is refused; an empty list is non-null and reaches
                        // onJobRecordsLoaded as zero records.
                        if (body == null) {
                            callback.onError(ErrorMessages.emptyResponse("ODSGetJobRecordsAPI"));
                            return;
                        }

                        callback.onJobRecordsLoaded(body);
                    }

                    @Override
                    public void onFailure(Call<List<JobRecord>> call, Throwable t) {
                        Logger.logException(t);
                        // An IOException stands for a failed exchange, such as no network or a
                        // timeout; any other throwable is reported as unexpected.
                        if (t instanceof IOException) {
                            callback.onNetworkError();
                            return;
                        }
                        callback.onError(ErrorMessages.unexpectedError("ODSGetJobRecordsAPI"));
                    }
                });
    }

    /**
     * Besides onJobRecordsLoaded, implementers handle the ApiCallback methods this class calls for
     * the 401, error, server error and network cases.
     */
    public interface JobRecordsCallback extends ApiCallback {
        void onJobRecordsLoaded(List<JobRecord> records);
    }
}
