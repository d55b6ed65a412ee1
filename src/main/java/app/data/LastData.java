/*
 * Plain holder for the values DataHelper persists: a map of job records from string key to a long,
 * the last profile update time and a profile id. New instances start with an empty map and a time
 * of zero.
 */
package app.data;

import java.util.HashMap;
import java.util.Map;

import model.BaseModel;

public class LastData extends BaseModel {

    private Map<String, Long> jobRecords = new HashMap<>();
    private long profileUpdatedTime;
    private String profileId;

    public Map<String, Long> getJobRecords() {
        return jobRecords;
    }

    public long getProfileUpdatedTime() {
        return profileUpdatedTime;
    }

    public String getProfileId() {
        return profileId;
    }

    /**
     * Keeps the caller's map itself, so later changes to it show here.
     */
    public void setJobRecords(Map<String, Long> jobRecords) {
        this.jobRecords = jobRecords;
    }

    public void setProfileUpdatedTime(long profileUpdatedTime) {
        this.profileUpdatedTime = profileUpdatedTime;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
