package app.ods.auth;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;

import account.AuthResult;
import app.headers.HeaderUtils;
import app.popup.Logger;
import app.session.UserHelper;
import callbacks.ApiCallback;
import config.AppConfig;
import errors.ErrorMessages;
import network.ApiClientFactory;
import request.RequestBuilder;
import request.RequestParam;
import responses.ApiResponse;

/**
 * Signs the driver in. On success the session holds the credentials and the tokens before
 * onSuccess runs. Refused credentials (400) reach onValidationError with the server's message.
 */
public class LoginApi {

    public static void login(final String username, final String password, String udid, final Callback callback) {
        ApiClientFactory.create("SSO")
                .service(SsoApi.class)
                .token(
                        AppConfig.INSTANCE.current().getLoginUrl(),
                        HeaderUtils.buildHeaders(RequestBuilder.build(RequestParam.of("username", username), RequestParam.of("udid", udid))),
                        "password",
                        username,
                        password,
                        udid)
                .enqueue(new retrofit2.Callback<AuthResult>() {
                    @Override
                    public void onResponse(Call<AuthResult> call, Response<AuthResult> response) {
                        int code = response.code();
                        AuthResult body = response.body();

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
                                "SSOLoginAPI",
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

                            // 400: the credentials were refused.
                            if (code == 400) {
                                String message = messageOf(errorString);
                                callback.onValidationError(message != null ? message : ErrorMessages.httpError("SSOLoginAPI", code));
                                return;
                            }

                            if (errorBody == null) {
                                callback.onError(ErrorMessages.httpError("SSOLoginAPI", code));
                                return;
                            }

                            try {
                                // success = true in an error body means the server explains the
                                // error in its message.
                                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                                if (apiResponse == null) {
                                    callback.onError(ErrorMessages.httpError("SSOLoginAPI", code));
                                } else if (apiResponse.isSuccess()) {
                                    callback.onServerError(code, apiResponse.getMessage());
                                } else {
                                    callback.onError(ErrorMessages.unexpectedError("SSOLoginAPI"));
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onError(ErrorMessages.httpError("SSOLoginAPI", code));
                            }
                            return;
                        }

                        // A successful status with no body, such as 204, reports an empty response
                        // instead of passing null on.
                        if (body == null) {
                            callback.onError(ErrorMessages.emptyResponse("SSOLoginAPI"));
                            return;
                        }

                        UserHelper.setCredentials(username, password);
                        UserHelper.updateSession(body);
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Call<AuthResult> call, Throwable t) {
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
                        callback.onError(ErrorMessages.unexpectedError("SSOLoginAPI"));
                    }
                });
    }

    private static String messageOf(String errorString) {
        try {
            ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
            return apiResponse == null ? null : apiResponse.getMessage();
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * A caller that does not handle onValidationError gets the refusal as onErrorMessage.
     */
    public interface Callback extends ApiCallback {
        void onSuccess();

        default void onValidationError(String message) {
            onErrorMessage(message);
        }
    }
}
