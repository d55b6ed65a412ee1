/*
 * One named amount within an Adjustment, bound from the JSON keys name and amount and read back
 * only through its getters.
 */
package app.payment;

import model.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdjustmentDetail extends BaseModel {

    @SerializedName("name") @Expose
    private String name;

    /**
     * Stays 0.0 when the key is missing.
     */
    @SerializedName("amount") @Expose
    private double amount;

    public AdjustmentDetail() {
    }

    public double getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

}
