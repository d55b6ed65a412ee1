/*
 * Requests the driver's records with an authorized header and passes the parsed list to the
 * callback. The token builds the headers and the username goes in as a call argument.
 */
package api;

import java.util.List;

import app.headers.HeaderUtils;
import app.payment.DeliveryInfo;
import callbacks.ApiCallback;
import callbacks.ResponseHandler;
import config.AppConfig;
import network.ApiClientFactory;

/**
 * Fetches the driver's payments.
 */
public class PaymentListApi {

    public static void getPayments(String token, String username, final PaymentListCallback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .getDriverRecords(
                        AppConfig.INSTANCE.current().driverRecordsUrl(),
                        HeaderUtils.buildHeaders(token),
                        username)
                .enqueue(new ResponseHandler<List<DeliveryInfo>>("ODSGetPaymentListAPI", callback, true) {
                    @Override
                    protected void onBody(List<DeliveryInfo> body) {
                        // The list goes to onPaymentsLoaded, whose default forwards it, so a
                        // callback that overrides either method receives it.
                        callback.onPaymentsLoaded(body);
                    }
                });
    }

    /**
     * Callers override onPaymentsLoaded or onPaymentListLoaded; the first passes the list on to
     * the second.
     */
    public interface PaymentListCallback extends ApiCallback {
        default void onPaymentsLoaded(List<DeliveryInfo> payments) {
            onPaymentListLoaded(payments);
        }

        /**
         * Empty by default, so a callback that overrides neither method drops the list without
         * error.
         */
        default void onPaymentListLoaded(List<DeliveryInfo> payments) {
        }
    }
}
