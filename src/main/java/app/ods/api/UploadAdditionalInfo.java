/*
 * Uploads a driver's additional details to the ODS service in one request and reports the result
 * through the nested Callback. upload passes its parameters to submitDriverDocuments, enqueues the
 * call and returns. Retrofit then calls onFailure for transport failures or onResponse for any
 * HTTP reply. onResponse logs the reply under the label UploadAdditionalInfoAPI. It then chooses
 * the callback from the status code and, for errors other than 401, from the Gson-parsed error
 * body. A 402 gets its own callback only when that body parses with success set to true.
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
import retrofit2.Response;

/**
 * Sends the driver's vehicle and document details to the ODS service. The 16 values after token go
 * to submitDriverDocuments in this exact order, two of them as long dates. Reordering parameters
 * here must match that signature.
 */
public class UploadAdditionalInfo {
    /**
     * No argument is validated here, and every value goes to submitDriverDocuments as given. The
     * call returns before the upload finishes.
     */
    public static void upload(String token,
                                 String phoneNumber,
                                 String hkId,
                                 long drivingLicenseExpiryDate,
                                 String vehicleBrand,
                                 String manufacturedYear,
                                 String licensePlate,
                                 long vehicleLicenseExpiryDate,
                                 String address,
                                 String addressProof,
                                 String addressProofImageName,
                                 String bankAccountHolder,
                                 String bankClearingCode,
                                 String bankName,
                                 String bankAccount,
                                 String bankStatement,
                                 String bankStatementImageName,
                                 Callback callback) {
        // Get the ODS-specific API endpoint
        String url = AppConfig.INSTANCE.current().getUploadAdditionalInfoUrl();

        // Create API instance
        DriverApi api = ApiClientFactory.create("ODS").service(DriverApi.class);

        // Make the API call
        Call<ApiResponse> call = api.submitDriverDocuments(url, HeaderUtils.buildHeaders(token),
                phoneNumber,
                hkId,
                drivingLicenseExpiryDate,
                vehicleBrand,
                manufacturedYear,
                licensePlate,
                vehicleLicenseExpiryDate,
                address,
                addressProof,
                addressProofImageName,
                bankAccountHolder,
                bankClearingCode,
                bankName,
                bankAccount,
                bankStatement,
                bankStatementImageName);

        // Enqueue the call
        call.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Logger.logException(t);

                // IOException means the request never got a reply, and it goes to onNetworkError.
                // Any other throwable, such as a failure converting the response, is reported as
                // unexpected.
                if (t instanceof IOException) {
                    callback.onNetworkError();
                } else {
                    callback.onError(ErrorMessages.unexpectedError("UploadAdditionalInfoAPI"));
                }
            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                int statusCode = response.code();
                ApiResponse apiResponse = response.body();

                // The error body can be consumed only once, so it is read here and the string is
                // reused for logging and parsing. If reading throws, only a warning is logged and
                // errorBody stays null.
                String errorBody = null;
                ResponseBody errorResponseBody = response.errorBody();
                if (errorResponseBody != null) {
                    try {
                        errorBody = errorResponseBody.string();
                    } catch (IOException e) {
                        Logger.logWarning(e);
                    }
                }

                Logger.logResponse("UploadAdditionalInfoAPI", statusCode, apiResponse,
                        errorBody, response.raw().toString(),
                        call.request().url());

                // Only 401 is decided from the status code alone. A 402 reaches onPaymentRequired
                // only through the parsed body. If that body is missing, unparseable or has
                // success false, the 402 goes to onError instead.
                if (!response.isSuccessful()) {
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

                        // Example: a 402 whose body parses with success true calls
                        // onPaymentRequired(402, message). A 409 with the same body calls
                        // onApiError(409, message).
                        if (errorResponse.isSuccess()) {
                            // Check for 402
                            if (statusCode == 402) {
                                callback.onPaymentRequired(statusCode, errorResponse.getMessage());
                            } else {
                                callback.onApiError(statusCode, errorResponse.getMessage());
                            }
                        } else {
                            // Other unknown errors
                            callback.onError(ErrorMessages.unexpectedError("UploadAdditionalInfoAPI"));
                        }
                    } catch (JsonSyntaxException e) {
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
     * onPaymentRequired always receives 402 from this class, plus the server's message. A caller
     * that does not override it gets the 402 as an HTTP error.
     */
    public interface Callback extends ApiCallback {
        /**
         * Called for any 2xx reply. The response body is not passed to the caller.
         */
        void onSuccess();
        default void onPaymentRequired(int statusCode, String message) {
            onHttpError(statusCode, message);
        }
    }
}
