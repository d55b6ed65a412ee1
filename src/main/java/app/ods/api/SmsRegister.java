/*
 * Asks the ODS service to send a verification SMS to a phone number and reports the result through
 * one SmsRegisterCallback method. register builds the request from the configured URL and the
 * token headers, enqueues it and returns at once. Retrofit then calls onFailure for transport
 * failures or onResponse for any HTTP reply. onResponse logs the reply first, then chooses the
 * callback from the status code and, for other error codes, from the error body parsed with Gson.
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

public class SmsRegister {
    /**
     * Returns before the request completes, so the outcome is reported only through callback.
     */
    public static void register(String token, String phone, SmsRegisterCallback callback) {
        // Get the ODS-specific API endpoint
        String url = AppConfig.INSTANCE.current().getSmsRegisterUrl();

        // Create API instance
        DriverApi api = ApiClientFactory.create("ODS").service(DriverApi.class);

        // Make the API call
        Call<ApiResponse> call = api.requestPhoneVerification(url, HeaderUtils.buildHeaders(token), phone);

        // Enqueue the call
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Logger.logException(t);

                // IOException covers connection and timeout failures, which go to onNetworkError.
                // Any other throwable, such as a response conversion failure, is reported as an
                // unexpected error.
                if (t instanceof IOException) {
                    callback.onNetworkError();
                } else {
                    callback.onError(ErrorMessages.unexpectedError("ODSSmsRegisterAPI"));
                }
            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                int statusCode = response.code();
                ApiResponse apiResponse = response.body();

                // The error body is a one-shot stream, so it is read into a string once, and both
                // the log and the Gson parse use that string. If the read fails, errorBody stays
                // null while errorResponseBody is still non-null.
                String errorBody = null;
                ResponseBody errorResponseBody = response.errorBody();
                if (errorResponseBody != null) {
                    try {
                        errorBody = errorResponseBody.string();
                    } catch (IOException e) {
                        Logger.logWarning(e);
                    }
                }

                Logger.logResponse("ODSSmsRegisterAPI", statusCode, apiResponse,
                        errorBody, response.raw().toString(),
                        call.request().url());

                // 401 and 402 are decided from the status code alone, before the body is examined.
                // They are therefore reported even when the error body is missing or unparseable.
                if (!response.isSuccessful()) {
                    // Not successful response
                    if (statusCode == 401) {
                        // Unauthorized
                        callback.onUnauthorized();
                        return;
                    }

                    if (statusCode == 402) {
                        callback.onQuotaExceeded();
                        return;
                    }

                    // Other errors
                    if (errorResponseBody == null) {
                        callback.onError(ErrorMessages.httpError("ODSSmsRegisterAPI", statusCode));
                        return;
                    }

                    // A 403 reaches onForbidden only after the body parses to a non-null
                    // ApiResponse. A 403 with no body or an unparseable body ends in onError
                    // through httpError.
                    try {
                        Gson gson = new Gson();
                        ApiResponse errorResponse = gson.fromJson(errorBody, ApiResponse.class);
                        // Gson returns null for a null or empty string. A failed read of the error
                        // body therefore also lands here.
                        if (errorResponse == null) {
                            // Empty or unreadable body, treat as general HTTP error
                            callback.onError(ErrorMessages.httpError("ODSSmsRegisterAPI", statusCode));
                            return;
                        }

                        // Check error code
                        if (statusCode == 403) {
                            String errorMessage = errorResponse.getMessage();
                            callback.onForbidden(statusCode, errorMessage);
                        } else if (errorResponse.isSuccess()) {
                            // success = true means it's an API error
                            callback.onApiError(statusCode, errorResponse.getMessage());
                        } else {
                            callback.onError(ErrorMessages.unexpectedError("ODSSmsRegisterAPI"));
                        }
                    } catch (JsonSyntaxException e) {
                        // Could not parse the body, treat as general HTTP error
                        callback.onError(ErrorMessages.httpError("ODSSmsRegisterAPI", statusCode));
                    }
                } else {
                    // Successful response
                    // Consider success even if apiResponse is null
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Adds register-only outcomes to ApiCallback: onForbidden for 403 and onQuotaExceeded for
     * 402 (the quota is used up or the number is terminated), which a caller may handle as
     * onPhoneTerminated instead.
     */
    public interface SmsRegisterCallback extends ApiCallback {
        void onSuccess();
        void onForbidden(int statusCode, String message);
        default void onQuotaExceeded() {
            // If a caller overrides neither default, a 402 runs no caller code, because
            // onPhoneTerminated does nothing by default.
            onPhoneTerminated();
        }
        default void onPhoneTerminated() {
        }
    }
}
