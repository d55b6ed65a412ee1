/*
 * Sends a request that binds a phone number to a user on the ODS service and reports the result
 * through a callback. updatePhone builds a DriverApi service, reads the target URL from the app
 * config, turns the token into headers and enqueues the call. The Retrofit callback logs every
 * HTTP response, then routes it to one PhoneUpdateCallback method: success, unauthorized, a
 * server-supplied API error, a generic error or a network error.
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
 * API to update/bind a phone number for the current user
 */
public class PhoneUpdateApi {
    /**
     * Updates the user's phone number
     */
    public static void updatePhone(String token, String userId, String phone, PhoneUpdateCallback callback) {
        var api = ApiClientFactory.create("ODS").service(DriverApi.class);
        // The URL is supplied at call time from the config, so changing the config changes where
        // the request goes.
        var url = AppConfig.INSTANCE.getConfig().getVerifyPhoneUrl();
        var call = api.bindPhoneNumber(url, HeaderUtils.buildHeaders(token), userId, phone);

        // enqueue returns at once and the outcome arrives later in onResponse or onFailure, so
        // updatePhone reports nothing to its caller directly.
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Retrofit fills body() only for 2xx codes and errorBody() only for the others, so
                // at most one of the two is non-null.
                int code = response.code();
                ApiResponse body = response.body();
                ResponseBody error = response.errorBody();

                // Stays null when there is no error or error.string() throws IOException; the response
                // is logged either way.
                String errorString = null;
                if (error != null) {
                    try {
                        // string() reads the whole body and can be consumed only once, so the text
                        // is kept here and reused for both logging and parsing.
                        errorString = error.string();
                    } catch (IOException e) {
                        Logger.logException(e);
                    }
                }
                // Logging runs before any branching, so every HTTP response is recorded with its
                // code, bodies, raw line and URL.
                Logger.logResponse("ODSUpdatePhoneAPI", code, body, errorString, response.raw().toString(),
                        call.request().url());

                if (!response.isSuccessful()) {
                    // Status 401 is checked before the error body, so it always reaches
                    // onUnauthorized whatever the body contains.
                    if (code == 401) {
                        callback.onUnauthorized();
                        return;
                    }

                    // With nothing to parse only the status is reported, e.g. a 500 becomes
                    // ErrorMessages.httpError("ODSUpdatePhoneAPI", 500).
                    if (error == null) {
                        callback.onError(ErrorMessages.httpError("ODSUpdatePhoneAPI", code));
                        return;
                    }

                    try {
                        // A null errorString makes fromJson return null, which ends in the
                        // unexpected-error branch below.
                        ApiResponse errorBody = new Gson().fromJson(errorString, ApiResponse.class);
                        // Only a parsed body with isSuccess() true passes its message and the
                        // status code to onApiError; a null parse or a false flag gives the
                        // generic error.
                        if (errorBody != null && errorBody.isSuccess()) {
                            callback.onApiError(code, errorBody.getMessage());
                        } else {
                            callback.onError(ErrorMessages.unexpectedError("ODSUpdatePhoneAPI"));
                        }
                    } catch (JsonSyntaxException ex) {
                        // Text that is not valid JSON falls back to the same HTTP-code error as a
                        // missing error body.
                        callback.onError(ErrorMessages.httpError("ODSUpdatePhoneAPI", code));
                    }
                    return;
                }
                // When response.isSuccessful() is true the body is logged but never checked or handed to the
                // callback.
                callback.onSuccess();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // onFailure covers calls that got no HTTP response at all; the throwable is logged
                // before it is classified.
                Logger.logException(t);

                // An IOException marks a transport problem such as no connection or a timeout; any
                // other throwable is treated as unexpected.
                if (t instanceof IOException) {
                    callback.onNetworkError();
                } else {
                    callback.onError(ErrorMessages.unexpectedError("ODSUpdatePhoneAPI"));
                }
            }
        });
    }

    /**
     * Adds only a success method; onUnauthorized, onApiError, onError and onNetworkError used
     * above come from ApiCallback.
     */
    public interface PhoneUpdateCallback extends ApiCallback {

        /**
         * Called only for 2xx responses, at most once per request.
         */
        void onSuccess();

    }

}
