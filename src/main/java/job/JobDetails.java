/*
 * Holds one job's full detail as read-only fields: codes, times, counts, rates, waybill groups and
 * a contact phone. There are no setters and no constructor, so every value is what the JSON answer
 * held, and a field the answer leaves out reads as null or 0.
 */
package job;

import java.util.List;
import app.model.WaybillGroup;

/**
 * One of the driver's jobs in detail (GET carline detail). statusCode is one of
 * AllowedStatusList.getAll().
 */
public class JobDetails {

    private String carline;
    private String paymentId;
    private String statusCode;
    private String startPointCode;
    private long startTime;
    private List<String> districts;
    private int numberOfOrders;
    private int numberOfPoints;
    private String timeSlotCode;
    private List<WaybillGroup> waybills;
    /**
     * The nested rates object is null when the answer has none, so check it before reading its
     * three values.
     */
    private Rates rates;
    /**
     * This double is kept apart from the values in rates; nothing here derives one from the other.
     */
    private double estimateRate;
    private String contactPhone;

    public String getCarline() {
        return carline;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStartPointCode() {
        return startPointCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public List<String> getDistricts() {
        return districts;
    }

    public int getNumberOfOrders() {
        return numberOfOrders;
    }

    public int getNumberOfPoints() {
        return numberOfPoints;
    }

    public String getTimeSlotCode() {
        return timeSlotCode;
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

    public String getContactPhone() {
        return contactPhone;
    }

}
