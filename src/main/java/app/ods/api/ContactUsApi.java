/*
 * Posts a contact request for a phone number and action to the ODS service and tells the callback
 * when a response body came back.
 */
package app.ods.api;

import api.DriverApi;
import app.headers.HeaderUtils;
import callbacks.ApiCallback;
import callbacks.ResponseHandler;
import config.AppConfig;
import network.ApiClientFactory;
import responses.ApiResponse;

/**
 * Asks the service to contact the driver about a phone number (action "1").
 */
public class ContactUsApi {

    /**
     * The action string is sent unchanged; nothing here checks it against known values.
     */
    public static void contactUs(String token, String phoneNumber, String action, final ContactUsCallback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .updateAccountAction(
                        AppConfig.INSTANCE.current().getContactUsUrl(),
                        HeaderUtils.buildHeaders(token),
                        phoneNumber,
                        action)
                .enqueue(new ResponseHandler<ApiResponse>("ODSContactUsAPI", callback, false) {
                    @Override
                    protected void onBody(ApiResponse body) {
                        // The response body is ignored; reaching onSuccess only means a body was
                        // parsed.
                        callback.onSuccess();
                    }
                });
    }

    public interface ContactUsCallback extends ApiCallback {
        void onSuccess();
    }
}
