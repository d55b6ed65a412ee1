// Stand-in for the app's backend: the payment of one completed job record, kept by StubBackend.
package backend;

import java.util.ArrayList;
import java.util.List;

/** A payment of the stand-in. Status: Processing, Verified, PendingConfirm, Confirmed, PendingToSAP,
 * PendingSAPResponse, OnHold, Completed, Acknowledge, Failure, Rejected. */
public class Payment {
    public final String paymentId;
    public final String driver;
    public String carline, status, startPoint;
    public final List<String> districts = new ArrayList<>();
    public long deliveryDate, updateTime, submitTime, verifyTime, completeTime, acknowledgeTime;
    public int numberOfOrders, numberOfDeliveredOrders;
    public double baseRate, extraRate, bonusRate;
    /** Adjustment lines: name and (possibly negative) amount. */
    public final List<Adjustment> adjustments = new ArrayList<>();

    public static class Adjustment {
        public final String name;
        public final double amount;

        public Adjustment(String name, double amount) {
            this.name = name;
            this.amount = amount;
        }
    }

    public Payment(String paymentId, String driver) {
        this.paymentId = paymentId;
        this.driver = driver;
    }

    public double adjustmentRate() {
        return adjustments.stream().mapToDouble(a -> a.amount).sum();
    }

    /** Total paid: the three rates plus the adjustments. */
    public double rate() {
        return baseRate + extraRate + bonusRate + adjustmentRate();
    }

    /** Moves the payment on (as the back office would), stamping the stage times it passes. */
    public void moveTo(String newStatus) {
        long now = StubBackend.now();
        status = newStatus;
        updateTime = now;
        if (submitTime == 0) {
            submitTime = now;
        }
        if (!List.of("Processing", "Failure", "Rejected", "OnHold").contains(newStatus) && verifyTime == 0) {
            verifyTime = now;
        }
        if (("Completed".equals(newStatus) || "Acknowledge".equals(newStatus)) && completeTime == 0) {
            completeTime = now;
        }
        if ("Acknowledge".equals(newStatus)) {
            acknowledgeTime = now;
        }
    }
}
