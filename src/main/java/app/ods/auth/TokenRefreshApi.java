/*
 * Sends a refresh_token grant to the configured SSO URL with headers built from the refresh token
 * itself, and stores the returned AuthResult in UserHelper.
 */
package app.ods.auth;

import account.AuthResult;
import app.headers.HeaderUtils;
import app.session.UserHelper;
import callbacks.ApiCallback;
import callbacks.ResponseHandler;
import config.AppConfig;
import network.ApiClientFactory;
import request.RequestBuilder;
import request.RequestParam;

/**
 * Gets new tokens with the refresh token; the session holds them before onSuccess runs.
 */
public class TokenRefreshApi {

    /**
     * Needs no access token: the refresh token is both the header parameter and the form field,
     * and the call returns before any result.
     */
    public static void refresh(String refreshToken, final Callback callback) {
        ApiClientFactory.create("SSO")
                .service(SsoApi.class)
                .refreshToken(
                        AppConfig.INSTANCE.current().getTokenRefreshUrl(),
                        HeaderUtils.buildHeaders(RequestBuilder.build(RequestParam.of("refresh_token", refreshToken))),
                        "refresh_token",
                        refreshToken)
                .enqueue(new ResponseHandler<AuthResult>("SSOTokenRefreshAPI", callback, true) {
                    @Override
                    protected void onBody(AuthResult body) {
                        // Storing first means code run from onSuccess already sees the new tokens.
                        UserHelper.updateSession(body);
                        callback.onSuccess();
                    }
                });
    }

    public interface Callback extends ApiCallback {
        void onSuccess();
    }
}
