/*
 * Asks the ODS service's driver schedule endpoint for the user's status and hands the parsed
 * UserStatusResponse to the callback.
 */
package app.ods.api;

import api.DriverApi;
import app.headers.HeaderUtils;
import app.ods.model.UserStatusResponse;
import callbacks.ApiCallback;
import callbacks.ResponseHandler;
import config.AppConfig;
import network.ApiClientFactory;

/**
 * Fetches the signed-in driver's account status.
 */
public class UserStatusApi {

    /**
     * Asynchronous: username is sent as given alongside the token's headers, and the call returns
     * before any result.
     */
    public static void fetchStatus(String token, String username, final Callback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .getDriverSchedule(
                        AppConfig.INSTANCE.current().driverScheduleUrl(),
                        HeaderUtils.buildHeaders(token),
                        username)
                .enqueue(new ResponseHandler<UserStatusResponse>("ODSGetUserStatusAPI", callback, true) {
                    @Override
                    protected void onBody(UserStatusResponse body) {
                        // The whole response goes to the caller, which reads getStatus itself.
                        callback.onSuccess(body);
                    }
                });
    }

    public interface Callback extends ApiCallback {
        void onSuccess(UserStatusResponse response);
    }
}
