/*
 * Sends the password grant to the SSO service with the username, password and udid, then records
 * the credentials and the returned tokens in UserHelper before telling the caller. Only one error
 * code is intercepted here; every other code is left to ResponseHandler. Code that inspects the
 * session from inside onSuccess therefore already sees the new sign-in.
 */
package app.ods.auth;

import account.AuthResult;
import app.headers.HeaderUtils;
import app.session.UserHelper;
import callbacks.ApiCallback;
import callbacks.ResponseHandler;
import config.AppConfig;
import errors.ErrorMessages;
import network.ApiClientFactory;
import request.RequestBuilder;
import request.RequestParam;

/**
 * Signs the driver in. On success the session holds the credentials and the tokens before
 * onSuccess runs. Refused credentials (400) reach onValidationError with the server's message.
 */
public class LoginApi {

    /**
     * Headers are built from the username and udid request parameters instead of a token, and the
     * grant type is the fixed string "password".
     */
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
                .enqueue(new ResponseHandler<AuthResult>("SSOLoginAPI", callback, true) {
                    // 400: the credentials were refused.
                    @Override
                    protected boolean onErrorCode(int code, String errorString) {
                        if (code == 400) {
                            String message = messageOf(errorString);
                            // When the error body carries no message, a generic HTTP error text
                            // for this API and code is passed on instead, so the caller always
                            // gets a non-null message.
                            callback.onValidationError(message != null ? message : ErrorMessages.httpError("SSOLoginAPI", code));
                            return true;
                        }
                        return false;
                    }

                    @Override
                    protected void onBody(AuthResult body) {
                        // Credentials go in before the session, and both before onSuccess, so the
                        // callback already finds them stored.
                        UserHelper.setCredentials(username, password);
                        UserHelper.updateSession(body);
                        callback.onSuccess();
                    }
                });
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
