/*
 * Holds an adjustment rate and its list of named AdjustmentDetail amounts, bound from JSON through
 * the serialized names; with only getters, the values come from Gson setting fields.
 */
package app.payment;

import java.util.List;

import model.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Adjustment extends BaseModel {

    @SerializedName("adjustmentRate") @Expose
    private double adjustmentRate;

    @SerializedName("adjustmentDetails") @Expose
    private List<AdjustmentDetail> adjustmentDetails;

    public Adjustment() {
    }

    /**
     * Returns the stored list itself, or null when the JSON had no adjustmentDetails key.
     */
    public List<AdjustmentDetail> getAdjustmentDetails() {
        return adjustmentDetails;
    }

    public double getAdjustmentRate() {
        return adjustmentRate;
    }

}
