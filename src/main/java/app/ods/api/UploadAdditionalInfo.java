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
 * Sends the driver's vehicle and document details to the ODS service. The 16 values after token go
 * to uploadAdditionalInfo in this exact order, two of them as long dates. Reordering parameters
 * here must match that signature.
 */
public class UploadAdditionalInfo {
    public static void upload(String token,
                                 String driverId,
                                 String carOwner,
                                 long carLicenseAestoredDate,
                                 String carLicenseNo,
                                 String panelVanLicense,
                                 String carLicenseIssueBy,
                                 long carLicenseExpiryDate,
                                 String carLicenseFrontPath,
                                 String carLicenseRearPath,
                                 String hkidPath,
                                 String conmPath,
                                 String conmExpiryPath,
                                 String hkeaPath,
                                 String hkeaExpiryPath,
                                 String personalDashboardFrontPhotoPath,
                                 String carDashboardBackPhotoPath,
                                 UploadAdditionalInfoCallback callback) {
        // Get the ODS-specific API endpoint
        String url = AppConfig.INSTANCE.getODSApiEndpoints().getUploadAdditionalInfoUrl();

        // Create API instance
        DriverApi api = ApiClient.forService("ODS").create(DriverApi.class);

        // Make the API call
        b_2<ApiResponse> call = api.uploadAdditionalInfo(url, HeaderUtils.buildHeaders(token),
                driverId,
                carOwner,
                carLicenseAestoredDate,
                carLicenseNo,
                panelVanLicense,
                carLicenseIssueBy,
                carLicenseExpiryDate,
                carLicenseFrontPath,
                carLicenseRearPath,
                hkidPath,
                conmPath,
                conmExpiryPath,
                hkeaPath,
                hkeaExpiryPath,
                personalDashboardFrontPhotoPath,
                carDashboardBackPhotoPath);

        // Enqueue the call
        call.D(new d_2<ApiResponse>() {
            @Override
            public void a(b_2<ApiResponse> call, Throwable t) {
                Logger.logError(t);

                if (t instanceof IOException) {
                    callback.onNetworkError();
                } else {
                    callback.onError(ErrorMessages.unknownError("UploadAdditionalInfoAPI"));
                }
            }

            @Override
            public void b(b_2<ApiResponse> call, f0_2<ApiResponse> response) {
                int statusCode = response.b();
                ApiResponse apiResponse = response.a();

                // errorBody stays null when there is no body or reading it fails. A null string
                // parses to null and is reported as a plain HTTP error.
                String errorBody = null;
                d9.f0_2 errorResponseBody = response.d();
                if (errorResponseBody != null) {
                    try {
                        errorBody = errorResponseBody.m();
                    } catch (IOException e) {
                        Logger.logWarning(e);
                    }
                }

                Logger.logApiResponse("UploadAdditionalInfoAPI", statusCode, apiResponse,
                        errorBody, response.g().toString(),
                        call.c().e());

                // 402 is not checked early here, unlike SmsRegister. A 402 reaches
                // onPaymentRequired only with a parsed body whose isSuccess() is true. Without a
                // body it ends as an HTTP error, and with the flag false it ends as an unknown
                // error.
                if (!response.e()) {
                    // Not successful response
                    if (statusCode == 401) {
                        // Unauthorized
                        callback.onUnauthorized();
                        return;
                    }

                    if (errorResponseBody == null) {
                        callback.onError(ErrorMessages.httpError("UploadAdditionalInfoAPI", statusCode));
                        return;
                    }

                    try {
                        Gson gson = new Gson();
                        ApiResponse errorResponse = gson.fromJson(errorBody, ApiResponse.class);
                        if (errorResponse == null) {
                            // Empty or unreadable body, treat as general HTTP error
                            callback.onError(ErrorMessages.httpError("UploadAdditionalInfoAPI", statusCode));
                            return;
                        }

                        // 402 goes to onPaymentRequired and every other status to onApiError, both
                        // with the body's message.
                        if (errorResponse.isSuccess()) {
                            // Check for 402
                            if (statusCode == 402) {
                                callback.onPaymentRequired(statusCode, errorResponse.getMessage());
                            } else {
                                callback.onApiError(statusCode, errorResponse.getMessage());
                            }
                        } else {
                            // Other unknown errors
                            callback.onError(ErrorMessages.unknownError("UploadAdditionalInfoAPI"));
                        }
                    } catch (r_2 e) {
                        // Could not parse the body, treat as general HTTP error
                        callback.onError(ErrorMessages.httpError("UploadAdditionalInfoAPI", statusCode));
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
     * onPaymentRequired always receives 402 from this class, plus the server's message.
     */
    public interface UploadAdditionalInfoCallback extends BaseCallback {
        void onSuccess();
        void onPaymentRequired(int statusCode, String message);
    }
}
