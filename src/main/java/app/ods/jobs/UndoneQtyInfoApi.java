/*
 * Fetches a CancelQuantityResponse for a user id from the ODS user-info endpoint and hands it to
 * an UndoneQtyInfoCallback. fetchUndoneQtyInfo only builds and enqueues the request from the
 * configured URL, token headers and user id; the outcome arrives later in onResponse or onFailure.
 * onResponse logs the exchange before branching. A 401 goes to onUnauthorized, other failing
 * statuses go to onServerError or onError after an attempt to parse the error body as ApiResponse,
 * and a successful status with a body goes to onUndoneQtyInfoLoaded. onFailure reports IOException
 * as a network error and anything else as unexpected.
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
import job.CancelQuantityResponse;
import network.ApiClientFactory;
import okhttp3.ResponseBody;
import responses.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UndoneQtyInfoApi {

    public static void fetchUndoneQtyInfo(String token, String userId, final UndoneQtyInfoCallback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .getUserInfo(
                        AppConfig.INSTANCE.current().userInfoUrl(),
                        HeaderUtils.buildHeaders(token),
                        userId)
                .enqueue(new Callback<CancelQuantityResponse>() {
                    @Override
                    public void onResponse(Call<CancelQuantityResponse> call, Response<CancelQuantityResponse> response) {
                        int code = response.code();
                        CancelQuantityResponse body = response.body();

                        String errorString = null;
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                // A response body can be consumed only once, so its text is stored
                                // here for both the log and the parse; if reading throws, the
                                // exception is logged and errorString stays null.
                                errorString = errorBody.string();
                            } catch (IOException e) {
                                Logger.logException(e);
                            }
                        }

                        Logger.logResponse(
                                "ODSGetUndoneQtyInfoAPI",
                                code,
                                body,
                                errorString,
                                response.raw().toString(),
                                call.request().url());

                        // Codes outside 200 to 299 end inside this branch, and each path returns,
                        // so onUndoneQtyInfoLoaded is reached only on success.
                        if (!response.isSuccessful()) {
                            if (code == 401) {
                                callback.onUnauthorized();
                                return;
                            }

                            // Without an error body only the status is known, so the generic HTTP
                            // error carries just the code.
                            if (errorBody == null) {
                                callback.onError(ErrorMessages.httpError("ODSGetUndoneQtyInfoAPI", code));
                                return;
                            }

                            try {
                                // An unparseable error body throws JsonSyntaxException, which is reported as the
                                // generic HTTP error with the status code.
                                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                                // A null or empty errorString makes Gson return null; e.g. a 502
                                // whose body failed to read reports httpError with 502.
                                if (apiResponse == null) {
                                    callback.onError(ErrorMessages.httpError("ODSGetUndoneQtyInfoAPI", code));
                                } else if (apiResponse.isSuccess()) {
                                    callback.onServerError(code, apiResponse.getMessage());
                                } else {
                                    callback.onError(ErrorMessages.unexpectedError("ODSGetUndoneQtyInfoAPI"));
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onError(ErrorMessages.httpError("ODSGetUndoneQtyInfoAPI", code));
                            }
                            return;
                        }

                        // A successful reply without a body, e.g. 204, is reported as
                        // emptyResponse so the success callback never gets null.
                        if (body == null) {
                            callback.onError(ErrorMessages.emptyResponse("ODSGetUndoneQtyInfoAPI"));
                            return;
                        }

                        callback.onUndoneQtyInfoLoaded(body);
                    }

                    @Override
                    public void onFailure(Call<CancelQuantityResponse> call, Throwable t) {
                        Logger.logException(t);
                        if (t instanceof IOException) {
                            callback.onNetworkError();
                            return;
                        }
                        callback.onError(ErrorMessages.unexpectedError("ODSGetUndoneQtyInfoAPI"));
                    }
                });
    }

    public interface UndoneQtyInfoCallback extends ApiCallback {
        void onUndoneQtyInfoLoaded(CancelQuantityResponse response);
    }
}
