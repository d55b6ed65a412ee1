/*
 * Confirms a payment through the "ODS" client. The endpoint comes from the current config, the
 * headers from the token, and username, carline and paymentId are passed as call arguments.
 * ResponseHandler logs the answer under "ODSConfirmPaymentAPI" and sends failures to the
 * callback's ApiCallback methods.
 */
package c6;

import api.DriverApi;
import app.headers.HeaderUtils;
import callbacks.ApiCallback;
import callbacks.ResponseHandler;
import config.AppConfig;
import network.ApiClientFactory;
import responses.ApiResponse;

/**
 * Acknowledges a completed payment.
 */
public class PaymentApi {

    public static void confirm(String token, String username, String carline, String paymentId, final PaymentConfirmCallback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .submitPayment(
                        AppConfig.INSTANCE.current().submitPaymentUrl(),
                        HeaderUtils.buildHeaders(token),
                        username,
                        carline,
                        paymentId)
                .enqueue(new ResponseHandler<ApiResponse>("ODSConfirmPaymentAPI", callback, false) {
                    @Override
                    protected void onBody(ApiResponse body) {
                        // The body is not looked at; onSuccess takes no arguments.
                        callback.onSuccess();
                    }
                });
    }

    /**
     * Only onSuccess must be written; failures use ApiCallback's default chains unless the caller
     * overrides part of them.
     */
    public interface PaymentConfirmCallback extends ApiCallback {
        void onSuccess();
    }
}
