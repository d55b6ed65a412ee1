/*
 * Asks the SSO service to reset the password for a username and driver ID, and reports the outcome
 * through the callback.
 */
package account;

import app.headers.HeaderUtils;
import app.ods.auth.SsoApi;
import callbacks.ApiCallback;
import callbacks.ResponseHandler;
import config.AppConfig;
import network.ApiClientFactory;
import request.RequestBuilder;
import request.RequestParam;
import responses.ApiResponse;

/**
 * Asks for a password reset for a driver ID; the server sends the driver the way to reset it.
 */
public class ForgetPasswordApi {

    public static void requestReset(String username, String driverId, final ForgetPasswordCallback callback) {
        // The username and driver ID are sent twice: once inside the request data that
        // HeaderUtils.buildHeaders turns into headers, and once as separate call arguments.
        ApiClientFactory.create("SSO")
                .service(SsoApi.class)
                .resetPassword(
                        AppConfig.INSTANCE.current().getForgetPasswordUrl(),
                        HeaderUtils.buildHeaders(RequestBuilder.build(RequestParam.of("username", username), RequestParam.of("driverId", driverId))),
                        username,
                        driverId)
                .enqueue(new ResponseHandler<ApiResponse>("SSOForgetPasswordAPI", callback, false) {
                    @Override
                    protected void onBody(ApiResponse body) {
                        // The response body is never read. Reaching onBody is all it takes to
                        // report success.
                        callback.onSuccess();
                    }
                });
    }

    public interface ForgetPasswordCallback extends ApiCallback {
        void onSuccess();
    }
}
