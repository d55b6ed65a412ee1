/*
 * Holds the three common fields of an answer as read-only values; success is false and the texts
 * are null when the answer leaves them out.
 */
package responses;

/**
 * The common body of every POST answer and of every error answer. On an error status,
 * success = true means the server explains the error in message (and, for a rejected status
 * change, in rejectReason).
 */
public class ApiResponse {

    private boolean success;
    private String message;
    private String rejectReason;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    /**
     * This accessor has no get prefix and returns null unless the answer sets a reason.
     */
    public String rejectReason() {
        return rejectReason;
    }
}
