/*
 * Fetches the user's roles from the SSO service by username and stores the returned list in
 * UserHelper.
 */
package app.ods.auth;

import java.util.List;

import account.UserRole;
import app.headers.HeaderUtils;
import app.session.UserHelper;
import callbacks.ApiCallback;
import callbacks.ResponseHandler;
import config.AppConfig;
import network.ApiClientFactory;
import request.RequestBuilder;
import request.RequestParam;

/**
 * Loads the signed-in user's roles into the session before onSuccess runs.
 */
public class UserRoleApi {

    /**
     * Headers come from the username parameter, not a token, and the same username is sent as the
     * query; the call returns immediately.
     */
    public static void checkRole(String username, final Callback callback) {
        ApiClientFactory.create("SSO")
                .service(SsoApi.class)
                .roles(
                        AppConfig.INSTANCE.current().getUserRoleUrl(),
                        HeaderUtils.buildHeaders(RequestBuilder.build(RequestParam.of("username", username))),
                        username)
                .enqueue(new ResponseHandler<List<UserRole>>("SSOUserRoleAPI", callback, true) {
                    @Override
                    protected void onBody(List<UserRole> body) {
                        // Roles are stored before onSuccess, so the callback can read them
                        // straight from the session.
                        UserHelper.setRoles(body);
                        callback.onSuccess();
                    }
                });
    }

    public interface Callback extends ApiCallback {
        void onSuccess();
    }
}
