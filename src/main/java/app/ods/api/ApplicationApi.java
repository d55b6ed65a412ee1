/*
 * Sends one asynchronous check of the driver's application to the ODS service and routes the
 * outcome to a callback. The request URL comes from the current config and the headers from the
 * token. The response handler intercepts one error code, and any parsed body goes into the
 * callback's chain of default methods.
 */
package app.ods.api;

import api.DriverApi;
import app.headers.HeaderUtils;
import callbacks.ApiCallback;
import callbacks.ResponseHandler;
import config.AppConfig;
import model.ApplicationResponse;
import network.ApiClientFactory;

/**
 * Looks up the state of the driver's application, by phone number or, when the number is null,
 * by the device's udid. A 402 means there is no application and reaches onServerError with that
 * code.
 */
public class ApplicationApi {

    /**
     * Returns at once and the result arrives later through callback; the phone number is passed as
     * given, null included.
     */
    public static void checkApplication(String token, String phoneNumber, final CheckApplicationCallback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .getDriverByPhone(
                        AppConfig.INSTANCE.current().getCheckApplicationUrl(),
                        HeaderUtils.buildHeaders(token),
                        phoneNumber)
                .enqueue(new ResponseHandler<ApplicationResponse>("ODSCheckApplicationAPI", callback, true) {
                    // 402: no application exists; its message, if any, goes along.
                    @Override
                    protected boolean onErrorCode(int code, String errorString) {
                        if (code == 402) {
                            callback.onServerError(code, messageOf(errorString));
                            // Returning true marks the code as handled here; every other code
                            // returns false and is left to ResponseHandler.
                            return true;
                        }
                        return false;
                    }

                    @Override
                    protected void onBody(ApplicationResponse body) {
                        callback.onApplicationChecked(body);
                    }
                });
    }

    /**
     * Callers override one of onApplicationChecked, onResponse or onSuccess; each passes the
     * result on to the next.
     */
    public interface CheckApplicationCallback extends ApiCallback {
        default void onApplicationChecked(ApplicationResponse response) {
            onResponse(response);
        }

        default void onResponse(ApplicationResponse response) {
            onSuccess(response);
        }

        /**
         * Does nothing by default, so a callback that overrides none of the three methods drops
         * the response.
         */
        default void onSuccess(ApplicationResponse response) {
        }
    }
}
