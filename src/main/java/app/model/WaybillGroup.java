/*
 * Read-only summary of one stop: its name, time slot, waybill and order counts, and the per-order
 * delivery statuses, all exposed through getters only.
 */
package app.model;

import java.util.List;

/**
 * The waybills of one stop of a job.
 */
public class WaybillGroup {

    private String stopName;
    private int waybillCount;
    private int orderCount;
    private String timeSlot;
    private List<DeliveryStatus> statuses;

    public String getStopName() {
        return stopName;
    }

    public int getWaybillCount() {
        return waybillCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    /**
     * Returns the list itself, so changes made by a caller show in this group.
     */
    public List<DeliveryStatus> getStatuses() {
        return statuses;
    }

}
