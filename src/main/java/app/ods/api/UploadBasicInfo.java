package app.ods.api;

import com.google.gson.Gson;
import com.google.gson.r_2;

import java.io.IOException;
import java.util.List;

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

public class UploadBasicInfo {
    /**
     * Sends the driver's personal details and work preferences to the ODS service. The seven
     * strings and three lists are passed as given, in the order uploadBasicInfo expects.
     * Reordering parameters here must keep that order.
     */
    public static void upload(String token,
                            String cname,
                            String hkid,
                            String contact,
                            String emcontact,
                            String month,
                            String gender,
                            String oparttime,
                            List<String> work_date,
                            List<String> work_daypartTime,
                            List<String> work_location,
                            UploadBasicInfoCallback callback) {
        // Get the ODS-specific API endpoint
        String url = AppConfig.INSTANCE.getODSApiEndpoints().getUploadBasicInfoUrl();

        // Create API instance
        DriverApi api = ApiClient.forService("ODS").create(DriverApi.class);

        // Make the API call
        b_2<ApiResponse> call = api.uploadBasicInfo(url, HeaderUtils.buildHeaders(token), cname, hkid, contact, emcontact, month, gender, oparttime, work_date, work_daypartTime, work_location);

        // Enqueue the call
        call.D(new d_2<ApiResponse>() {
            @Override
            public void a(b_2<ApiResponse> call, Throwable t) {
                Logger.logError(t);

                if (t instanceof IOException) {
                    callback.onNetworkError();
                } else {
                    callback.onError(ErrorMessages.unknownError("ODSUploadBasicInfoAPI"));
                }
            }

            @Override
            public void b(b_2<ApiResponse> call, f0_2<ApiResponse> response) {
                int statusCode = response.b();
                ApiResponse apiResponse = response.a();

                // errorBody stays null when there is no body or reading it fails. A null string
                // parses to null and ends as a plain HTTP error.
                String errorBody = null;
                d9.f0_2 errorResponseBody = response.d();
                if (errorResponseBody != null) {
                    try {
                        errorBody = errorResponseBody.m();
                    } catch (IOException e) {
                        Logger.logWarning(e);
                    }
                }

                Logger.logApiResponse("ODSUploadBasicInfoAPI", statusCode, apiResponse,
                        errorBody, response.g().toString(),
                        call.c().e());

                // Only 401 is handled before parsing. Every other failure depends on whether the
                // body parses and on its success flag.
                if (!response.e()) {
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
                            callback.onError(ErrorMessages.unknownError("ODSUploadBasicInfoAPI"));
                        }
                    } catch (r_2 e) {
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
     * Basic info upload has no outcomes beyond BaseCallback and onSuccess.
     */
    public interface UploadBasicInfoCallback extends BaseCallback {
        void onSuccess();
    }
}
