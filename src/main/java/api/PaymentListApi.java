package api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import app.headers.HeaderUtils;
import app.payment.DeliveryInfo;
import app.popup.Logger;
import callbacks.ApiCallback;
import config.AppConfig;
import errors.ErrorMessages;
import network.ApiClientFactory;
import responses.ApiResponse;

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
                .enqueue(new Callback<List<DeliveryInfo>>() {
                    @Override
                    public void onResponse(Call<List<DeliveryInfo>> call, Response<List<DeliveryInfo>> response) {
                        int code = response.code();
                        List<DeliveryInfo> body = response.body();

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
                                "ODSGetPaymentListAPI",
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
                                callback.onError(ErrorMessages.httpError("ODSGetPaymentListAPI", code));
                                return;
                            }

                            try {
                                // success = true in an error body means the server explains the
                                // error in its message.
                                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                                if (apiResponse == null) {
                                    callback.onError(ErrorMessages.httpError("ODSGetPaymentListAPI", code));
                                } else if (apiResponse.isSuccess()) {
                                    callback.onServerError(code, apiResponse.getMessage());
                                } else {
                                    callback.onError(ErrorMessages.unexpectedError("ODSGetPaymentListAPI"));
                                }
                            } catch (JsonSyntaxException e) {
                                callback.onError(ErrorMessages.httpError("ODSGetPaymentListAPI", code));
                            }
                            return;
                        }

                        // A successful status with no body, such as 204, reports an empty response
                        // instead of passing null on.
                        if (body == null) {
                            callback.onError(ErrorMessages.emptyResponse("ODSGetPaymentListAPI"));
                            return;
                        }

                        callback.onPaymentsLoaded(body);
                    }

                    @Override
                    public void onFailure(Call<List<DeliveryInfo>> call, Throwable t) {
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
                        callback.onError(ErrorMessages.unexpectedError("ODSGetPaymentListAPI"));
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

        default void onPaymentListLoaded(List<DeliveryInfo> payments) {
        }
    }
}
