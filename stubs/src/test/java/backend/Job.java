// Stand-in for the app's backend: a delivery job (carline); bound to a driver it is that driver's job record.
package backend;

import java.util.ArrayList;
import java.util.List;

/** A job of the stand-in. Open while {@link #driver} is null; picking it makes it a record with a status. */
public class Job {
    /** Cancelling is allowed until this long before the start (status code 01). */
    public static final long CANCEL_DEADLINE = 24 * 3600_000L;
    /** Starting is allowed from this long before the start (status code 03). */
    public static final long START_WINDOW = 3600_000L;

    public final String carline;
    public String timeSlot, startPoint, location, contactPhone;
    public long startJobTime, updateTime;
    public final List<String> districts = new ArrayList<>();
    public double deliveryRate, tunnelAllowance, parkingAllowance, rank, score;
    public final List<Stop> stops = new ArrayList<>();
    /** Username of the driver holding the job; null while open. */
    public String driver;
    /** Record status: Assigned, Processing, Verifying, Cancelled, Absented (null while open). */
    public String status;
    /** Set when the record is completed. */
    public String paymentId;

    /** One delivery point with its orders. */
    public static class Stop {
        public String name, timeSlot;
        public int waybills;
        public final List<Order> orders = new ArrayList<>();
    }

    /** One order of a stop; delivered once the parcel is handed over. */
    public static class Order {
        public String name;
        public boolean delivered;

        public Order(String name, boolean delivered) {
            this.name = name;
            this.delivered = delivered;
        }
    }

    public Job(String carline) {
        this.carline = carline;
    }

    public int orderCount() {
        return stops.stream().mapToInt(s -> s.orders.size()).sum();
    }

    public int deliveredCount() {
        return (int) stops.stream().flatMap(s -> s.orders.stream()).filter(o -> o.delivered).count();
    }

    public double estimatedRate() {
        return deliveryRate + tunnelAllowance + parkingAllowance;
    }

    /**
     * The record's status code "01".."06", from its status and how far away the start is:
     * Assigned is 01 (cancellable) until the cancel deadline, 02 (no action) until the start window, then 03
     * (start); Processing is 05 (complete); Verifying/Completed are 06 (payment); Cancelled/Absented 04.
     */
    public String statusCode() {
        if (status == null) {
            return "04";
        }
        switch (status) {
            case "Assigned":
                long left = startJobTime - StubBackend.now();
                return left > CANCEL_DEADLINE ? "01" : left > START_WINDOW ? "02" : "03";
            case "Processing":
                return "05";
            case "Verifying":
            case "Completed":
                return "06";
            default:
                return "04";
        }
    }

    /** Sets the record status and its update time. */
    public void moveTo(String newStatus) {
        status = newStatus;
        updateTime = StubBackend.now();
    }
}
