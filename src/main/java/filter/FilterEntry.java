/*
 * Holds one job record with its position and a selection flag that starts false; it has only
 * getters and setters.
 */
package filter;

import model.BaseModel;

import job.JobRecord;

public class FilterEntry extends BaseModel {

    private int position;

    private JobRecord payload;

    private boolean selected = false;

    public FilterEntry() {
    }

    public JobRecord getPayload() {
        return payload;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPayload(JobRecord payload) {
        this.payload = payload;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
