package app.ods.api;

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
import responses.ApiResponse;
import network.ApiClientFactory;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadBasicInfo {
    /**
     * Sends the driver's personal details and work preferences to the ODS service. The seven
     * strings and three lists are passed as given, in the order registerDriver expects.
     * Reordering parameters here must keep that order.
     */
    public static void upload(String token,
                            String phoneNumber,
                            String driverPhoto,
                            String fullName,
                            String gender,
                            String emailAddress,
                            String drivingLicenseNumber,
                            String vehicleType,
                            List<String> preferredWorkingDays,
                            List<String> preferredWorkingTimeSlots,
                            List<String> preferredWorkingDistricts,
                            UploadBasicInfoCallback callback) {
        // Get the ODS-specific API endpoint
        String url = AppConfig.INSTANCE.current().getUploadBasicInfoUrl();

        // Create API instance
        DriverApi api = ApiClientFactory.create("ODS").service(DriverApi.class);

        // Make the API call
        Call<ApiResponse> call = api.registerDriver(url, HeaderUtils.buildHeaders(token), phoneNumber, driverPhoto, fullName, gender, emailAddress, drivingLicenseNumber, vehicleType, preferredWorkingDays, preferredWorkingTimeSlots, preferredWorkingDistricts);

        // Enqueue the call
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Logger.logException(t);

                if (t instanceof IOException) {
                    callback.onNetworkError();
                } else {
                    callback.onError(ErrorMessages.unexpectedError("ODSUploadBasicInfoAPI"));
                }
            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                int statusCode = response.code();
                ApiResponse apiResponse = response.body();

                // errorBody stays null when there is no body or reading it fails. A null string
                // parses to null and ends as a plain HTTP error.
                String errorBody = null;
                ResponseBody errorResponseBody = response.errorBody();
                if (errorResponseBody != null) {
                    try {
                        errorBody = errorResponseBody.string();
                    } catch (IOException e) {
                        Logger.logWarning(e);
                    }
                }

                Logger.logResponse("ODSUploadBasicInfoAPI", statusCode, apiResponse,
                        errorBody, response.raw().toString(),
                        call.request().url());

                // Only 401 is handled before parsing. Every other failure depends on whether the
                // body parses and on its success flag.
                if (!response.isSuccessful()) {
                    // Not successful response
                    if (statusCode == 401) {
                        // Unauthorized
                        callback.onUnauthorized();
                        return;
                    }

                    if (errorResponseBody == null) {
                        callback.onError(ErrorMessages.httpError("ODSUploadBasicInfoAPI", statusCode));
                        return;
                    }

                    try {
                        Gson gson = new Gson();
                        ApiResponse errorResponse = gson.fromJson(errorBody, ApiResponse.class);
                        if (errorResponse == null) {
                            // Empty or unreadable body, treat as general HTTP error
                            callback.onError(ErrorMessages.httpError("ODSUploadBasicInfoAPI", statusCode));
                            return;
                        }

                        if (errorResponse.isSuccess()) {
                            // success = true means it's an API error
                            callback.onApiError(statusCode, errorResponse.getMessage());
                        } else {
                            callback.onError(ErrorMessages.unexpectedError("ODSUploadBasicInfoAPI"));
                        }
                    } catch (JsonSyntaxException e) {
                        // Could not parse the body, treat as general HTTP error
                        callback.onError(ErrorMessages.httpError("ODSUploadBasicInfoAPI", statusCode));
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
     * Basic info upload has no outcomes beyond ApiCallback and onSuccess.
     */
    public interface UploadBasicInfoCallback extends ApiCallback {
        void onSuccess();
    }
}
