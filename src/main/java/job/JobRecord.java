/*
 * Holds one driver job as read-only fields, so every value is what the JSON held, with null or 0
 * where it was absent. getJobId and getTimestamp read the same fields as getCarline and
 * getUpdateTime, so code that keys or sorts by either pair sees identical values.
 */
package job;

import java.util.List;

/**
 * One of the driver's jobs (GET driver entries). The carline identifies it, so getJobId() returns
 * the carline; getTimestamp() is its update time.
 */
public class JobRecord {

    private String carline;
    private String status;
    private String timeSlot;
    private String startPoint;
    /**
     * startJobTime and updateTime are longs kept exactly as received; nothing here converts their
     * unit.
     */
    private long startJobTime;
    private List<String> deliveryDistricts;
    private int estimatedOrders;
    private int estimatedPoints;
    private double estimatedRate;
    /**
     * deliveredCount is a separate counter; nothing here checks it against estimatedOrders.
     */
    private int deliveredCount;
    private long updateTime;

    public String getCarline() {
        return carline;
    }

    public String getStatus() {
        return status;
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

    public int getDeliveredCount() {
        return deliveredCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getJobId() {
        return carline;
    }

    public long getTimestamp() {
        return updateTime;
    }

}
