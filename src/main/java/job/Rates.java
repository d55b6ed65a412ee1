/*
 * Holds the three rate figures of one job as read-only doubles, each 0 when the answer leaves it
 * out.
 */
package job;

/**
 * The rates of one job, shown on its detail screens.
 */
public class Rates {

    private double deliveryRate;
    private double tunnelAllowance;
    private double parkingAllowance;

    public double getDeliveryRate() {
        return deliveryRate;
    }

    public double getTunnelAllowance() {
        return tunnelAllowance;
    }

    public double getParkingAllowance() {
        return parkingAllowance;
    }

}
