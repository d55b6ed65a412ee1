package app.ods.auth;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import account.UserRole;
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
 * Loads the signed-in user's roles into the session before onSuccess runs.
 */
public class UserRoleApi {

    public static void checkRole(String username, final Callback callback) {
        ApiClientFactory.create("SSO")
                .service(SsoApi.class)
                .roles(
                        AppConfig.INSTANCE.current().getUserRoleUrl(),
                        HeaderUtils.buildHeaders(RequestBuilder.build(RequestParam.of("username", username))),
                        username)
                .enqueue(new retrofit2.Callback<List<UserRole>>() {
                    @Override
                    public void onResponse(Call<List<UserRole>> call, Response<List<UserRole>> response) {
                        int code = response.code();
                        List<UserRole> body = response.body();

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
                                "SSOUserRoleAPI",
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
                                callback.onError(ErrorMessages.httpError("SSOUserRoleAPI", code));
                                return;
                            }

                            try {
                                // success = true in an error body means the server explains the
                                // error in its message.
                                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                                if (apiResponse == null) {
                                    callback.onError(ErrorMessages.httpError("SSOUserRoleAPI", code));
                                } else if (apiResponse.isSuccess()) {
                                    callback.onServerError(code, apiResponse.getMessage());
                                } else {
                                    callback.onError(ErrorMessages.unexpectedError("SSOUserRoleAPI"));
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onError(ErrorMessages.httpError("SSOUserRoleAPI", code));
                            }
                            return;
                        }

                        // A successful status with no body, such as 204, reports an empty response
                        // instead of passing null on.
                        if (body == null) {
                            callback.onError(ErrorMessages.emptyResponse("SSOUserRoleAPI"));
                            return;
                        }

                        UserHelper.setRoles(body);
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Call<List<UserRole>> call, Throwable t) {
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
                        callback.onError(ErrorMessages.unexpectedError("SSOUserRoleAPI"));
                    }
                });
    }

    public interface Callback extends ApiCallback {
        void onSuccess();
    }
}
