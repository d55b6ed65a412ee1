/*
 * Read-only holder for one job's fields as filled from a response; the getters return the stored
 * values and lists as they are, so a field missing from the response reads as null or 0.
 */
package job;

import java.util.List;
import app.model.WaybillGroup;

/**
 * One open job in detail (GET carline). startPoint, districts and deliveryTimeSlot are codes of the
 * res/xml maps.
 */
public class Job {

    private String carline;
    private String startPoint;
    private long startJobTime;
    private List<String> districts;
    private int estimatedOrders;
    private int estimatedPoints;
    private String deliveryTimeSlot;
    private List<WaybillGroup> waybills;
    private Rates rates;
    private double estimateRate;
    private String location;

    public String getCarline() {
        return carline;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public long getStartJobTime() {
        return startJobTime;
    }

    public List<String> getDistricts() {
        return districts;
    }

    public int getEstimatedOrders() {
        return estimatedOrders;
    }

    public int getEstimatedPoints() {
        return estimatedPoints;
    }

    public String getDeliveryTimeSlot() {
        return deliveryTimeSlot;
    }

    public List<WaybillGroup> getWaybills() {
        return waybills;
    }

    public Rates getRates() {
        return rates;
    }

    public double getEstimateRate() {
        return estimateRate;
    }

    public String getLocation() {
        return location;
    }

}
