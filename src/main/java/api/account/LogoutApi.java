/*
 * Sends a logout request to the SSO service and reports success through the callback.
 */
package api.account;

import app.headers.HeaderUtils;
import app.ods.auth.SsoApi;
import callbacks.ApiCallback;
import callbacks.ResponseHandler;
import config.AppConfig;
import network.ApiClientFactory;
import request.RequestBuilder;
import responses.ApiResponse;

/**
 * Signs the current user out on the server. The caller clears the stored tokens afterwards.
 */
public class LogoutApi {

    public static void logout(final LogoutCallback callback) {
        ApiClientFactory.create("SSO")
                .service(SsoApi.class)
                .logout(
                        AppConfig.INSTANCE.current().getLogoutUrl(),
                        HeaderUtils.buildHeaders(RequestBuilder.build()))
                .enqueue(new ResponseHandler<ApiResponse>("SSOLogoutAPI", callback, false) {
                    @Override
                    protected void onBody(ApiResponse body) {
                        // The body is not inspected. Reaching onBody counts as a successful
                        // logout.
                        callback.onSuccess();
                    }
                });
    }

    public interface LogoutCallback extends ApiCallback {
        void onSuccess();
    }
}
