/*
 * Plain holder for two counts filled from a response; with no setters, each count stays 0 unless
 * deserialization sets it.
 */
package job;

/**
 * The driver's totals of absences and cancellations (GET user info).
 */
public class CancelQuantityResponse {

    private int totalAbsence;
    private int totalCancel;

    public int getTotalAbsence() {
        return totalAbsence;
    }

    public int getTotalCancel() {
        return totalCancel;
    }

}
