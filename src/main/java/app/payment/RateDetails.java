/*
 * Extends BaseDetails with one nested Adjustment, bound from the JSON key adjustment and read
 * through getAdjustment.
 */
package app.payment;

import app.base.BaseDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RateDetails extends BaseDetails {

    @SerializedName("adjustment") @Expose
    private Adjustment adjustment;

    public RateDetails() {
    }

    public Adjustment getAdjustment() {
        return adjustment;
    }

}
