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
 * Gets new tokens with the refresh token; the session holds them before onSuccess runs.
 */
public class TokenRefreshApi {

    public static void refresh(String refreshToken, final Callback callback) {
        ApiClientFactory.create("SSO")
                .service(SsoApi.class)
                .refreshToken(
                        AppConfig.INSTANCE.current().getTokenRefreshUrl(),
                        HeaderUtils.buildHeaders(RequestBuilder.build(RequestParam.of("refresh_token", refreshToken))),
                        "refresh_token",
                        refreshToken)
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
                                "SSOTokenRefreshAPI",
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
                                callback.onError(ErrorMessages.httpError("SSOTokenRefreshAPI", code));
                                return;
                            }

                            try {
                                // success = true in an error body means the server explains the
                                // error in its message.
                                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                                if (apiResponse == null) {
                                    callback.onError(ErrorMessages.httpError("SSOTokenRefreshAPI", code));
                                } else if (apiResponse.isSuccess()) {
                                    callback.onServerError(code, apiResponse.getMessage());
                                } else {
                                    callback.onError(ErrorMessages.unexpectedError("SSOTokenRefreshAPI"));
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onError(ErrorMessages.httpError("SSOTokenRefreshAPI", code));
                            }
                            return;
                        }

                        // A successful status with no body, such as 204, reports an empty response
                        // instead of passing null on.
                        if (body == null) {
                            callback.onError(ErrorMessages.emptyResponse("SSOTokenRefreshAPI"));
                            return;
                        }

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
                        callback.onError(ErrorMessages.unexpectedError("SSOTokenRefreshAPI"));
                    }
                });
    }

    public interface Callback extends ApiCallback {
        void onSuccess();
    }
}
