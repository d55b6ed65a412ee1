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
 * API to update/bind a phone number for the current user
 */
public class PhoneUpdateApi {
    /**
     * Updates the user's phone number
     */
    public static void updatePhone(String token, String userId, String phone, PhoneUpdateCallback callback) {
        var api = ApiClientFactory.create("ODS").service(DriverApi.class);
        var url = AppConfig.INSTANCE.getConfig().getVerifyPhoneUrl();
        var call = api.bindPhoneNumber(url, HeaderUtils.buildHeaders(token), userId, phone);

        call.D(new v9.d_2<>() {
            @Override
            public void b(v9.b_2<ApiResult> call, f0_2<ApiResult> response) {
                int code = response.b();
                ApiResult body = response.a();
                d9.f0_2 error = response.d();

                // Stays null when there is no error or error.m() throws IOException; the response
                // is logged either way.
                String errorString = null;
                if (error != null) {
                    try {
                        errorString = error.m();
                    } catch (IOException e) {
                        Logger.logException(e);
                    }
                }
                Logger.logResponse("ODSUpdatePhoneAPI", code, body, errorString, response.g().toString(),
                        call.c().e());

                if (!response.e()) {
                    // A 401 is reported as unauthorized before the error body is looked at.
                    if (code == 401) {
                        callback.onUnauthorized();
                        return;
                    }

                    // No error body to parse, so the HTTP code is the only detail passed on.
                    if (error == null) {
                        callback.onError(ErrorUtils.http("ODSUpdatePhoneAPI", code));
                        return;
                    }

                    try {
                        // Gson returns null for a null or empty errorString, which leads to the
                        // generic error.
                        ApiResult errorBody = new Gson().fromJson(errorString, ApiResult.class);
                        if (errorBody != null && errorBody.isSuccess()) {
                            callback.onApiError(code, errorBody.getMessage());
                        } else {
                            callback.onError(ErrorUtils.generic("ODSUpdatePhoneAPI"));
                        }
                    } catch (JsonSyntaxException ex) {
                        // Malformed JSON in the error body falls back to reporting the HTTP code.
                        callback.onError(ErrorUtils.http("ODSUpdatePhoneAPI", code));
                    }
                    return;
                }
                // When response.e() is true the body is logged but never checked or handed to the
                // callback.
                callback.onSuccess();
            }

            @Override
            public void a(v9.b_2<ApiResult> call, Throwable t) {
                Logger.logError(t);

                // IOException means a network error; every other throwable is reported as generic.
                if (t instanceof IOException) {
                    callback.onNetworkError();
                } else {
                    callback.onError(ErrorUtils.generic("ODSUpdatePhoneAPI"));
                }
            }
        });
    }

    public interface PhoneUpdateCallback extends ApiCallback {

        void onSuccess();

    }

}
