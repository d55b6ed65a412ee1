/*
 * Carries one open job as read-only values: every field has a getter only and nothing in the class
 * assigns them, so each stays at its Java default (null, 0 or 0.0) unless set from outside the
 * class.
 */
package app.model;

import java.util.List;

/**
 * One row of the open job list. Estimated counts below 0 are unknown.
 */
public class DeliveryOrder {

    private String jobId;
    private String carline;
    private String timeSlot;
    private String startPoint;
    private long startJobTime;
    private List<String> deliveryDistricts;
    private int estimatedOrders;
    private int estimatedPoints;
    private double estimatedRate;
    private double rank;
    private double score;

    public String getJobId() {
        return jobId;
    }

    public String getCarline() {
        return carline;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public long getStartJobTime() {
        return startJobTime;
    }

    public List<String> getDeliveryDistricts() {
        return deliveryDistricts;
    }

    public int getEstimatedOrders() {
        return estimatedOrders;
    }

    public int getEstimatedPoints() {
        return estimatedPoints;
    }

    public double getEstimatedRate() {
        return estimatedRate;
    }

    public double getRank() {
        return rank;
    }

    public double getScore() {
        return score;
    }

    /**
     * Returns the same list object as getDeliveryDistricts, not a copy, so a change made through
     * either getter is seen by the other and by this row.
     */
    public List<String> getDistricts() {
        return deliveryDistricts;
    }

}
