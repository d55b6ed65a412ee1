/*
 * Submits an SMS code to one of two ODS endpoints and reports the outcome through
 * SmsVerifyCallback. Mode 0 uses the SMS-verify URL and mode 1 uses the update-SMS-verify URL.
 * verify chooses the request and a log label, enqueues the call and returns. The Retrofit callback
 * then logs the reply and maps it to a callback method. The label is kept in the static apiName,
 * and both verify and the response handlers read it through getApiName.
 */
package app.ods.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import api.DriverApi;
import app.headers.HeaderUtils;
import app.popup.Logger;
import callbacks.ApiCallback;
import config.AppConfig;
import errors.ErrorMessages;
import responses.ApiResponse;
import network.ApiClientFactory;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsVerify {
    /**
     * Shared by every call of verify. Each valid mode overwrites it, and an invalid mode leaves
     * the value from the previous call, which then labels that error.
     */
    private static String apiName = "ODSSmsVerifyAPI";
    static String getApiName() {
        return apiName;
    }

    public static void verify(int mode, String token, String phone, String smsCode, SmsVerifyCallback callback) {
        DriverApi api = ApiClientFactory.create("ODS").service(DriverApi.class);

        Call<ApiResponse> call = null;

        // Only modes 0 and 1 build a call. Any other mode leaves call null, so verify reports an
        // error without touching the network. For example, mode 2 gives the message "Invalid mode:
        // 2".
        switch (mode) {
            case 0:
                apiName = "ODSSmsVerifyAPI";
                call = api.submitPhoneVerificationCode(AppConfig.INSTANCE.current().getSmsVerifyUrl(), HeaderUtils.buildHeaders(token), phone, smsCode);
                break;
            case 1:
                apiName = "ODSUpdateSmsVerifyAPI";
                call = api.verifyPhoneCode(AppConfig.INSTANCE.current().getUpdateSmsVerifyUrl(), HeaderUtils.buildHeaders(token), phone, smsCode);
                break;
        }

        if (call == null) {
            callback.onError(ErrorMessages.message(apiName, "Invalid mode: " + mode));
            return;
        }

        // Enqueue the call
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Logger.logException(t);

                // Transport failures go to onNetworkError. Any other throwable becomes an
                // unexpected error tagged with the current label.
                if (t instanceof IOException) {
                    callback.onNetworkError();
                } else {
                    callback.onError(ErrorMessages.unexpectedError(getApiName()));
                }
            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                int statusCode = response.code();
                ApiResponse apiResponse = response.body();

                // The error body is read once into a string, which is shared by the log and the
                // parse below. A failed read leaves errorBody null.
                String errorBody = null;
                ResponseBody errorResponseBody = response.errorBody();
                if (errorResponseBody != null) {
                    try {
                        errorBody = errorResponseBody.string();
                    } catch (IOException e) {
                        Logger.logWarning(e);
                    }
                }

                Logger.logResponse(getApiName(), statusCode, apiResponse,
                        errorBody, response.raw().toString(),
                        call.request().url());

                // Only 401 is decided from the status code alone. Codes such as 402 and 403 go
                // through the body parse like any other error code.
                if (!response.isSuccessful()) {
                    // Not successful response
                    if (statusCode == 401) {
                        // Unauthorized
                        callback.onUnauthorized();
                        return;
                    }

                    // When errorResponseBody exists but could not be read, this check is passed.
                    // Gson then gets a null string, returns null, and the code falls back to
                    // httpError.
                    if (errorResponseBody == null) {
                        callback.onError(ErrorMessages.httpError(getApiName(), statusCode));
                        return;
                    }

                    try {
                        Gson gson = new Gson();
                        ApiResponse errorResponse = gson.fromJson(errorBody, ApiResponse.class);
                        if (errorResponse == null) {
                            // Empty or unreadable body, treat as general HTTP error
                            callback.onError(ErrorMessages.httpError(getApiName(), statusCode));
                            return;
                        }

                        if (errorResponse.isSuccess()) {
                            // success = true means it's an API error
                            callback.onApiError(statusCode, errorResponse.getMessage());
                        } else {
                            // A parsed body whose success flag is false produces a generic
                            // unexpected error, and its server message is not passed on.
                            callback.onError(ErrorMessages.unexpectedError(getApiName()));
                        }
                    } catch (JsonSyntaxException e) {
                        // Could not parse the body, treat as general HTTP error
                        callback.onError(ErrorMessages.httpError(getApiName(), statusCode));
                    }
                } else {
                    // Successful response
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Verification reports no data on success, only the ApiCallback outcomes plus onSuccess.
     */
    public interface SmsVerifyCallback extends ApiCallback {
        void onSuccess();
    }
}
