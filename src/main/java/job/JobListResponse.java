/*
 * Wraps the open jobs in one list, which is null when the answer has no jobs field.
 */
package job;

import java.util.List;
import app.model.DeliveryOrder;

/**
 * The open jobs a driver may pick (GET driver status).
 */
public class JobListResponse {

    private List<DeliveryOrder> jobs;

    public List<DeliveryOrder> getJobs() {
        return jobs;
    }

}
