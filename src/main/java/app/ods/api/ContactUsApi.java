package app.ods.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;

import api.DriverApi;
import app.headers.HeaderUtils;
import app.popup.Logger;
import callbacks.ApiCallback;
import config.AppConfig;
import errors.ErrorMessages;
import network.ApiClientFactory;
import responses.ApiResponse;

/**
 * Asks the service to contact the driver about a phone number (action "1").
 */
public class ContactUsApi {

    public static void contactUs(String token, String phoneNumber, String action, final ContactUsCallback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .updateAccountAction(
                        AppConfig.INSTANCE.current().getContactUsUrl(),
                        HeaderUtils.buildHeaders(token),
                        phoneNumber,
                        action)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        int code = response.code();
                        ApiResponse body = response.body();

                        // The error body can be read only once, so errorString is the single copy
                        // used for both logging and parsing.
                        String errorString = null;
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                errorString = errorBody.string();
                            } catch (IOException e) {
                                Logger.logException(e);
                            }
                        }

                        Logger.logResponse(
                                "ODSContactUsAPI",
                                code,
                                body,
                                errorString,
                                response.raw().toString(),
                                call.request().url());

                        if (!response.isSuccessful()) {
                            if (code == 401) {
                                callback.onUnauthorized();
                                return;
                            }

                            if (errorBody == null) {
                                callback.onError(ErrorMessages.httpError("ODSContactUsAPI", code));
                                return;
                            }

                            try {
                                // success = true in an error body means the server explains the
                                // error in its message.
                                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                                if (apiResponse == null) {
                                    callback.onError(ErrorMessages.httpError("ODSContactUsAPI", code));
                                } else if (apiResponse.isSuccess()) {
                                    callback.onServerError(code, apiResponse.getMessage());
                                } else {
                                    callback.onError(ErrorMessages.unexpectedError("ODSContactUsAPI"));
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onError(ErrorMessages.httpError("ODSContactUsAPI", code));
                            }
                            return;
                        }

                        // Any 2xx counts as done. The body is logged but not read.
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        Logger.logException(t);
                        // A timeout reports onTimeout, any other IOException onNetworkError, and
                        // every other throwable the generic unexpected error.
                        if (t instanceof SocketTimeoutException) {
                            callback.onTimeout();
                            return;
                        }
                        if (t instanceof IOException) {
                            callback.onNetworkError();
                            return;
                        }
                        callback.onError(ErrorMessages.unexpectedError("ODSContactUsAPI"));
                    }
                });
    }

    public interface ContactUsCallback extends ApiCallback {
        void onSuccess();
    }
}
