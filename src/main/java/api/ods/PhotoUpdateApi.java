/*
 * Uploads a driver's profile photo to the ODS service and reports the outcome to a callback.
 * updatePhoto resolves a DriverApi service and the photo URL from the config, builds headers from
 * the token and enqueues the upload. When the call completes, the response is logged and mapped to
 * a single PhotoUpdateCallback method: success for 2xx, unauthorized for 401, an API error or a
 * generic error for other codes, and a network or unexpected error when no response arrived.
 */
package api.ods;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import api.DriverApi;
import app.headers.HeaderUtils;
import app.popup.Logger;
import callbacks.ApiCallback;
import config.AppConfig;
import errors.ErrorMessages;
import network.ApiClientFactory;
import responses.ApiResponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * API to update the driver's profile photo
 */
public class PhotoUpdateApi {

    /**
     * Uploads a profile photo
     */
    public static void updatePhoto(String token, String userId, String photo,
                                   PhotoUpdateCallback callback) {
        var api = ApiClientFactory.create("ODS").service(DriverApi.class);
        var url = AppConfig.INSTANCE.getConfig().getPhotoUrl();
        // userId and photo go to uploadDriverPhoto as they are; this method neither checks nor
        // converts them.
        var call = api.uploadDriverPhoto(url, HeaderUtils.buildHeaders(token), userId, photo);

        // The request runs asynchronously, so updatePhoto returns before any callback method is
        // invoked.
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                int code = response.code();
                // Only one of body and error is normally set: body for 2xx codes, errorBody for
                // the rest.
                ApiResponse body = response.body();
                ResponseBody error = response.errorBody();

                // Remains null when there is no error or error.string() throws IOException; logging
                // below still runs.
                String errorString = null;
                if (error != null) {
                    try {
                        // The error body can be read only once, so its text is stored for both the
                        // log call and the JSON parse below.
                        errorString = error.string();
                    } catch (IOException e) {
                        Logger.logException(e);
                    }
                }
                // Every HTTP response is logged before its outcome is decided, including those
                // that end in onSuccess.
                Logger.logResponse("ODSUpdatePhotoAPI", code, body, errorString, response.raw().toString(),
                        call.request().url());

                if (!response.isSuccessful()) {
                    // 401 is handled first, so the error body is never parsed for it.
                    if (code == 401) {
                        callback.onUnauthorized();
                        return;
                    }

                    // For example, a 502 with no error body gives
                    // ErrorMessages.httpError("ODSUpdatePhotoAPI", 502).
                    if (error == null) {
                        callback.onError(ErrorMessages.httpError("ODSUpdatePhotoAPI", code));
                        return;
                    }

                    try {
                        // If reading the body failed, errorString is null, fromJson returns null
                        // and the else branch gives the unexpected error.
                        ApiResponse errorBody = new Gson().fromJson(errorString, ApiResponse.class);
                        // The server message reaches onApiError only when the parsed body's
                        // isSuccess() is true; otherwise the generic unexpected error is sent.
                        if (errorBody != null && errorBody.isSuccess()) {
                            callback.onApiError(code, errorBody.getMessage());
                        } else {
                            callback.onError(ErrorMessages.unexpectedError("ODSUpdatePhotoAPI"));
                        }
                    } catch (JsonSyntaxException ex) {
                        // A body that is not valid JSON is reported by status code alone.
                        callback.onError(ErrorMessages.httpError("ODSUpdatePhotoAPI", code));
                    }
                    // Stops here so a failed response never reaches onSuccess.
                    return;
                }

                // Any 2xx status counts as success; the body is logged above but not examined.
                callback.onSuccess();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // Reached when no HTTP response was produced; the cause is logged first.
                Logger.logException(t);

                // IOException means a transport failure and maps to onNetworkError; other
                // throwables become the generic unexpected error.
                if (t instanceof IOException) {
                    callback.onNetworkError();
                } else {
                    callback.onError(ErrorMessages.unexpectedError("ODSUpdatePhotoAPI"));
                }
            }
        });
    }

    /**
     * Callback interface for the profile photo update request
     */
    public interface PhotoUpdateCallback extends ApiCallback {

        /**
         * Invoked when the photo upload is successful
         */
        void onSuccess();

    }

}
