/*
 * Carries one delivery's payment record read from JSON: payment id and status, carline, start
 * point, delivery and update times, rate and district names. Gson sets the fields through the
 * serialized names, and the class exposes them only through getters.
 */
package app.payment;

import java.util.ArrayList;
import java.util.List;

import model.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryInfo extends BaseModel {

    @SerializedName("paymentId") @Expose
    private String paymentId;

    @SerializedName("paymentStatus") @Expose
    private String paymentStatus;

    @SerializedName("carline") @Expose
    private String carline;

    @SerializedName("startPoint") @Expose
    private String startPoint;

    @SerializedName("deliveryDate") @Expose
    private long deliveryDate;

    @SerializedName("updateTime") @Expose
    private long updateTime;

    @SerializedName("rate") @Expose
    private double rate;

    @SerializedName("deliveryDistricts") @Expose
    private List<String> deliveryDistricts;

    /**
     * Because the list is created here, a deserializer that calls this constructor and finds no
     * deliveryDistricts key leaves it empty, so the getter returns an empty list rather than null.
     */
    public DeliveryInfo() {
        deliveryDistricts = new ArrayList<>();
    }

    public String getCarline() {
        return carline;
    }

    public long getDeliveryDate() {
        return deliveryDate;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this object.
     */
    public List<String> getDeliveryDistricts() {
        return deliveryDistricts;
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

    public String getStartPoint() {
        return startPoint;
    }

    public long getUpdateTime() {
        return updateTime;
    }

}
