package app.ods.api;

import com.google.gson.Gson;
import com.google.gson.r_2;

import java.io.IOException;

import api.DriverApi;
import app.headers.HeaderUtils;
import app.popup.Logger;
import callback.BaseCallback;
import config.AppConfig;
import errors.ErrorMessages;
import model.ApiResponse;
import network.ApiClient;

import v9.b_2;
import v9.d_2;
import v9.f0_2;

/**
 * Registers a phone number with the ODS service. Each branch below ends in at most one callback
 * method.
 */
public class SmsRegister {
    public static void register(String token, String phone, SmsRegisterCallback callback) {
        // Get the ODS-specific API endpoint
        String url = AppConfig.INSTANCE.getODSApiEndpoints().getSmsRegisterUrl();

        // Create API instance
        DriverApi api = ApiClient.forService("ODS").create(DriverApi.class);

        // Make the API call
        b_2<ApiResponse> call = api.smsRegister(url, HeaderUtils.buildHeaders(token), phone);

        // Enqueue the call
        call.D(new d_2<ApiResponse>() {
            @Override
            public void a(b_2<ApiResponse> call, Throwable t) {
                Logger.logError(t);

                if (t instanceof IOException) {
                    callback.onNetworkError();
                } else {
                    callback.onError(ErrorMessages.unknownError("ODSSmsRegisterAPI"));
                }
            }

            @Override
            public void b(b_2<ApiResponse> call, f0_2<ApiResponse> response) {
                int statusCode = response.b();
                ApiResponse apiResponse = response.a();

                // errorBody stays null when there is no error body or reading it fails. Both cases
                // are still logged. Gson returns null for a null string, so an unread body is
                // reported as a plain HTTP error.
                String errorBody = null;
                d9.f0_2 errorResponseBody = response.d();
                if (errorResponseBody != null) {
                    try {
                        errorBody = errorResponseBody.m();
                    } catch (IOException e) {
                        Logger.logWarning(e);
                    }
                }

                Logger.logApiResponse("ODSSmsRegisterAPI", statusCode, apiResponse,
                        errorBody, response.g().toString(),
                        call.c().e());

                // 401 and 402 are checked before the body is parsed, so they reach their own
                // callbacks whatever the body holds.
                if (!response.e()) {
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

                    try {
                        Gson gson = new Gson();
                        ApiResponse errorResponse = gson.fromJson(errorBody, ApiResponse.class);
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
                            callback.onError(ErrorMessages.unknownError("ODSSmsRegisterAPI"));
                        }
                    } catch (r_2 e) {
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
     * Adds register-only outcomes to BaseCallback: onForbidden for 403 and onQuotaExceeded for
     * 402.
     */
    public interface SmsRegisterCallback extends BaseCallback {
        void onSuccess();
        void onForbidden(int statusCode, String message);
        void onQuotaExceeded();
    }
}
