package app.ods.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;

import api.DriverApi;
import app.headers.HeaderUtils;
import app.ods.model.UserStatusResponse;
import app.popup.Logger;
import callbacks.ApiCallback;
import config.AppConfig;
import errors.ErrorMessages;
import network.ApiClientFactory;
import responses.ApiResponse;

/**
 * Fetches the signed-in driver's account status.
 */
public class UserStatusApi {

    public static void fetchStatus(String token, String username, final Callback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .getDriverSchedule(
                        AppConfig.INSTANCE.current().driverScheduleUrl(),
                        HeaderUtils.buildHeaders(token),
                        username)
                .enqueue(new retrofit2.Callback<UserStatusResponse>() {
                    @Override
                    public void onResponse(Call<UserStatusResponse> call, Response<UserStatusResponse> response) {
                        int code = response.code();
                        UserStatusResponse body = response.body();

                        // The error body can be read only once, so errorString is the single copy
                        // used for both logging and parsing.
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
                                "ODSGetUserStatusAPI",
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

                            if (errorBody == null) {
                                callback.onError(ErrorMessages.httpError("ODSGetUserStatusAPI", code));
                                return;
                            }

                            try {
                                // success = true in an error body means the server explains the
                                // error in its message.
                                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                                if (apiResponse == null) {
                                    callback.onError(ErrorMessages.httpError("ODSGetUserStatusAPI", code));
                                } else if (apiResponse.isSuccess()) {
                                    callback.onServerError(code, apiResponse.getMessage());
                                } else {
                                    callback.onError(ErrorMessages.unexpectedError("ODSGetUserStatusAPI"));
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onError(ErrorMessages.httpError("ODSGetUserStatusAPI", code));
                            }
                            return;
                        }

                        // A successful status with no body, such as 204, reports an empty response
                        // instead of passing null on.
                        if (body == null) {
                            callback.onError(ErrorMessages.emptyResponse("ODSGetUserStatusAPI"));
                            return;
                        }

                        callback.onSuccess(body);
                    }

                    @Override
                    public void onFailure(Call<UserStatusResponse> call, Throwable t) {
                        Logger.logException(t);
                        // A timeout reports onTimeout, any other IOException onNetworkError, and
                        // every other throwable the generic unexpected error.
                        if (t instanceof SocketTimeoutException) {
                            callback.onTimeout();
                            return;
                        }
                        if (t instanceof IOException) {
                            callback.onNetworkError();
                            return;
                        }
                        callback.onError(ErrorMessages.unexpectedError("ODSGetUserStatusAPI"));
                    }
                });
    }

    public interface Callback extends ApiCallback {
        void onSuccess(UserStatusResponse response);
    }
}
