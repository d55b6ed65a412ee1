/*
 * Holds an order payment record read from JSON: identifiers, status, carline, delivery date, order
 * counts, rate with its RateDetails breakdown, and the submit, verify, complete and acknowledge
 * times. Gson sets the values through the serialized names, and they are read back only through
 * getters, with nothing computed here.
 */
package app.payment;

import model.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderPayment extends BaseModel {

    @SerializedName("paymentId") @Expose
    private String paymentId;

    @SerializedName("paymentStatus") @Expose
    private String paymentStatus;

    @SerializedName("carline") @Expose
    private String carline;

    @SerializedName("deliveryDate") @Expose
    private long deliveryDate;

    /**
     * The two counts are kept apart, and nothing here checks that the delivered count stays at or
     * below the total.
     */
    @SerializedName("numberOfOrders") @Expose
    private int numberOfOrders;

    @SerializedName("numberOfDeliveredOrders") @Expose
    private int numberOfDeliveredOrders;

    @SerializedName("rate") @Expose
    private double rate;

    /**
     * This nested object is null when the JSON has no rateDetails key, and callers reach the
     * adjustment through it.
     */
    @SerializedName("rateDetails") @Expose
    private RateDetails rateDetails;

    @SerializedName("submitTime") @Expose
    private long submitTime;

    @SerializedName("verifyTime") @Expose
    private long verifyTime;

    @SerializedName("completeTime") @Expose
    private long completeTime;

    @SerializedName("acknowledgeTime") @Expose
    private long acknowledgeTime;

    /**
     * No fields are set here, so absent keys leave numbers at zero and references at null.
     */
    public OrderPayment() {
    }

    public long getAcknowledgeTime() {
        return acknowledgeTime;
    }

    public String getCarline() {
        return carline;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public long getDeliveryDate() {
        return deliveryDate;
    }

    public int getNumberOfDeliveredOrders() {
        return numberOfDeliveredOrders;
    }

    public int getNumberOfOrders() {
        return numberOfOrders;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public double getRate() {
        return rate;
    }

    public RateDetails getRateDetails() {
        return rateDetails;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public long getVerifyTime() {
        return verifyTime;
    }

}
