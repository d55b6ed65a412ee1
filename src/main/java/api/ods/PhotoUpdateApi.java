package api.ods;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import api.DriverApi;
import app.headers.HeaderUtils;
import app.popup.Logger;
import callbacks.ApiCallback;
import config.AppConfig;
import errors.ErrorUtils;
import network.ApiClientFactory;
import responses.ApiResult;

import v9.f0_2;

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
        var call = api.uploadDriverPhoto(url, HeaderUtils.buildHeaders(token), userId, photo);

        call.D(new v9.d_2<>() {
            @Override
            public void b(v9.b_2<ApiResult> call, f0_2<ApiResult> response) {
                int code = response.b();
                ApiResult body = response.a();
                d9.f0_2 error = response.d();

                // Remains null when there is no error or error.m() throws IOException; logging
                // below still runs.
                String errorString = null;
                if (error != null) {
                    try {
                        errorString = error.m();
                    } catch (IOException e) {
                        Logger.logException(e);
                    }
                }
                Logger.logResponse("ODSUpdatePhotoAPI", code, body, errorString, response.g().toString(),
                        call.c().e());

                if (!response.e()) {
                    // A 401 is handled as unauthorized before any error body parsing.
                    if (code == 401) {
                        callback.onUnauthorized();
                        return;
                    }

                    // With no error body the HTTP code is reported directly.
                    if (error == null) {
                        callback.onError(ErrorUtils.http("ODSUpdatePhotoAPI", code));
                        return;
                    }

                    try {
                        // Gson returns null for a null or empty errorString, so that case ends in
                        // the generic error.
                        ApiResult errorBody = new Gson().fromJson(errorString, ApiResult.class);
                        if (errorBody != null && errorBody.isSuccess()) {
                            callback.onApiError(code, errorBody.getMessage());
                        } else {
                            callback.onError(ErrorUtils.generic("ODSUpdatePhotoAPI"));
                        }
                    } catch (JsonSyntaxException ex) {
                        // If the error body is not valid JSON, fall back to the HTTP code.
                        callback.onError(ErrorUtils.http("ODSUpdatePhotoAPI", code));
                    }
                    return;
                }

                // The upload result body is only logged; success is signalled without reading it.
                callback.onSuccess();
            }

            @Override
            public void a(v9.b_2<ApiResult> call, Throwable t) {
                Logger.logError(t);

                // Only IOException is treated as a network failure; anything else is a generic
                // error.
                if (t instanceof IOException) {
                    callback.onNetworkError();
                } else {
                    callback.onError(ErrorUtils.generic("ODSUpdatePhotoAPI"));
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
