/*
 * Requests one payment's status from the ODS service by username, carline and payment id, then
 * passes the parsed OrderPayment into the callback's chain of default methods.
 */
package app.payment;

import api.DriverApi;
import app.headers.HeaderUtils;
import callbacks.ApiCallback;
import callbacks.ResponseHandler;
import config.AppConfig;
import network.ApiClientFactory;

/**
 * Fetches one payment of a job record.
 */
public class PaymentDetailApi {

    /**
     * Asynchronous: all identifiers are sent as given with the token's headers, and the call
     * returns before the payment arrives.
     */
    public static void fetchPayment(String token, String username, String carline, String paymentId, final PaymentDetailCallback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .getPaymentStatus(
                        AppConfig.INSTANCE.current().paymentStatusUrl(),
                        HeaderUtils.buildHeaders(token),
                        username,
                        carline,
                        paymentId)
                .enqueue(new ResponseHandler<OrderPayment>("ODSGetPaymentDetailAPI", callback, true) {
                    @Override
                    protected void onBody(OrderPayment body) {
                        callback.onPaymentLoaded(body);
                    }
                });
    }

    /**
     * Callers override one of onPaymentLoaded, onDetailLoaded or onSuccess; each passes the
     * payment on to the next.
     */
    public interface PaymentDetailCallback extends ApiCallback {
        /**
         * Overriding onPaymentLoaded bypasses the other two, since the chain moves on only through
         * these defaults.
         */
        default void onPaymentLoaded(OrderPayment payment) {
            onDetailLoaded(payment);
        }

        default void onDetailLoaded(OrderPayment payment) {
            onSuccess(payment);
        }

        /**
         * Empty by default, so a caller overriding none of the three drops the payment.
         */
        default void onSuccess(OrderPayment payment) {
        }
    }
}
