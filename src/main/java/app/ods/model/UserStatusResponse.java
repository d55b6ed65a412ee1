/*
 * Wraps the single status string of the status response, exposed read-only.
 */
package app.ods.model;

/**
 * The driver's account status: "Suspended", "Terminated" or anything else for active.
 */
public class UserStatusResponse {

    private String status;

    public String getStatus() {
        return status;
    }

}
