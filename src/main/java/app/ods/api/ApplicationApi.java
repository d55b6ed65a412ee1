package app.ods.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;

import api.DriverApi;
import app.headers.HeaderUtils;
import app.popup.Logger;
import callbacks.ApiCallback;
import config.AppConfig;
import errors.ErrorMessages;
import model.ApplicationResponse;
import network.ApiClientFactory;
import responses.ApiResponse;

/**
 * Looks up the state of the driver's application, by phone number or, when the number is null,
 * by the device's udid. A 402 means there is no application and reaches onServerError with that
 * code.
 */
public class ApplicationApi {

    public static void checkApplication(String token, String phoneNumber, final CheckApplicationCallback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .getDriverByPhone(
                        AppConfig.INSTANCE.current().getCheckApplicationUrl(),
                        HeaderUtils.buildHeaders(token),
                        phoneNumber)
                .enqueue(new Callback<ApplicationResponse>() {
                    @Override
                    public void onResponse(Call<ApplicationResponse> call, Response<ApplicationResponse> response) {
                        int code = response.code();
                        ApplicationResponse body = response.body();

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
                                "ODSCheckApplicationAPI",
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

                            // 402: no application exists; its message, if any, goes along.
                            if (code == 402) {
                                callback.onServerError(code, messageOf(errorString));
                                return;
                            }

                            if (errorBody == null) {
                                callback.onError(ErrorMessages.httpError("ODSCheckApplicationAPI", code));
                                return;
                            }

                            try {
                                // success = true in an error body means the server explains the
                                // error in its message.
                                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                                if (apiResponse == null) {
                                    callback.onError(ErrorMessages.httpError("ODSCheckApplicationAPI", code));
                                } else if (apiResponse.isSuccess()) {
                                    callback.onServerError(code, apiResponse.getMessage());
                                } else {
                                    callback.onError(ErrorMessages.unexpectedError("ODSCheckApplicationAPI"));
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onError(ErrorMessages.httpError("ODSCheckApplicationAPI", code));
                            }
                            return;
                        }

                        // A successful status with no body, such as 204, reports an empty response
                        // instead of passing null on.
                        if (body == null) {
                            callback.onError(ErrorMessages.emptyResponse("ODSCheckApplicationAPI"));
                            return;
                        }

                        callback.onApplicationChecked(body);
                    }

                    @Override
                    public void onFailure(Call<ApplicationResponse> call, Throwable t) {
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
                        callback.onError(ErrorMessages.unexpectedError("ODSCheckApplicationAPI"));
                    }
                });
    }

    private static String messageOf(String errorString) {
        try {
            ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
            return apiResponse == null ? null : apiResponse.getMessage();
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Callers override one of onApplicationChecked, onResponse or onSuccess; each passes the
     * result on to the next.
     */
    public interface CheckApplicationCallback extends ApiCallback {
        default void onApplicationChecked(ApplicationResponse response) {
            onResponse(response);
        }

        default void onResponse(ApplicationResponse response) {
            onSuccess(response);
        }

        default void onSuccess(ApplicationResponse response) {
        }
    }
}
