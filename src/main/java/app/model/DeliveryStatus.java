/*
 * Holds an order's name and delivered flag as read-only values exposed through getters.
 */
package app.model;

/**
 * One order of a waybill group and whether it was delivered.
 */
public class DeliveryStatus {

    private String name;
    private boolean delivered;

    public String getName() {
        return name;
    }

    public boolean isDelivered() {
        return delivered;
    }

}
