/*
 * Submits a device unbind request carrying the phone number, this device's udid and a free-text
 * reason to the ODS service, then signals the callback.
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
 * Reports that this device cannot get back to an earlier application of the phone number.
 */
public class ReportProblemApi {

    /**
     * All four strings go into the request as given; the method returns immediately and the result
     * comes later through callback.
     */
    public static void reportProblem(String token, String phoneNumber, String udid, String reason, final ReportProblemCallback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .submitDeviceUnbindRequest(
                        AppConfig.INSTANCE.current().getReportProblemUrl(),
                        HeaderUtils.buildHeaders(token),
                        phoneNumber,
                        udid,
                        reason)
                .enqueue(new ResponseHandler<ApiResponse>("ODSReportProblemAPI", callback, false) {
                    @Override
                    protected void onBody(ApiResponse body) {
                        // Only completion is reported; the ApiResponse body is not read.
                        callback.onSuccess();
                    }
                });
    }

    public interface ReportProblemCallback extends ApiCallback {
        void onSuccess();
    }
}
