package app.payment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;

import api.DriverApi;
import app.headers.HeaderUtils;
import app.popup.Logger;
import callbacks.ApiCallback;
import config.AppConfig;
import errors.ErrorMessages;
import network.ApiClientFactory;
import responses.ApiResponse;

/**
 * Fetches one payment of a job record.
 */
public class PaymentApi2 {

    public static void fetchPayment(String token, String username, String carline, String paymentId, final PaymentDetailCallback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .getPaymentStatus(
                        AppConfig.INSTANCE.current().paymentStatusUrl(),
                        HeaderUtils.buildHeaders(token),
                        username,
                        carline,
                        paymentId)
                .enqueue(new Callback<OrderPayment>() {
                    @Override
                    public void onResponse(Call<OrderPayment> call, Response<OrderPayment> response) {
                        int code = response.code();
                        OrderPayment body = response.body();

                        // The error body can be read only once, so errorString is the single copy
                        // used for both logging and parsing.
                        String errorString = null;
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            try {
                                errorString = errorBody.string();
                            } catch (IOException e) {
                                Logger.logException(e);
                            }
                        }

                        Logger.logResponse(
                                "ODSGetPaymentDetailAPI",
                                code,
                                body,
                                errorString,
                                response.raw().toString(),
                                call.request().url());

                        if (!response.isSuccessful()) {
                            if (code == 401) {
                                callback.onUnauthorized();
                                return;
                            }

                            if (errorBody == null) {
                                callback.onError(ErrorMessages.httpError("ODSGetPaymentDetailAPI", code));
                                return;
                            }

                            try {
                                // success = true in an error body means the server explains the
                                // error in its message.
                                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                                if (apiResponse == null) {
                                    callback.onError(ErrorMessages.httpError("ODSGetPaymentDetailAPI", code));
                                } else if (apiResponse.isSuccess()) {
                                    callback.onServerError(code, apiResponse.getMessage());
                                } else {
                                    callback.onError(ErrorMessages.unexpectedError("ODSGetPaymentDetailAPI"));
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onError(ErrorMessages.httpError("ODSGetPaymentDetailAPI", code));
                            }
                            return;
                        }

                        // A successful status with no body, such as 204, reports an empty response
                        // instead of passing null on.
                        if (body == null) {
                            callback.onError(ErrorMessages.emptyResponse("ODSGetPaymentDetailAPI"));
                            return;
                        }

                        callback.onPaymentLoaded(body);
                    }

                    @Override
                    public void onFailure(Call<OrderPayment> call, Throwable t) {
                        Logger.logException(t);
                        // A timeout reports onTimeout, any other IOException onNetworkError, and
                        // every other throwable the generic unexpected error.
                        if (t instanceof SocketTimeoutException) {
                            callback.onTimeout();
                            return;
                        }
                        if (t instanceof IOException) {
                            callback.onNetworkError();
                            return;
                        }
                        callback.onError(ErrorMessages.unexpectedError("ODSGetPaymentDetailAPI"));
                    }
                });
    }

    /**
     * Callers override one of onPaymentLoaded, onDetailLoaded or onSuccess; each passes the
     * payment on to the next.
     */
    public interface PaymentDetailCallback extends ApiCallback {
        default void onPaymentLoaded(OrderPayment payment) {
            onDetailLoaded(payment);
        }

        default void onDetailLoaded(OrderPayment payment) {
            onSuccess(payment);
        }

        default void onSuccess(OrderPayment payment) {
        }
    }
}
