/*
 * One filter choice whose fields Gson reads and writes, and which refreshes an attached chip view
 * whenever its checked state changes or a view is attached.
 */
package filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import widget.FilterChipView;

import model.BaseModel;

public class FilterOption extends BaseModel {

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("isMaster")
    private boolean master;

    @Expose
    @SerializedName("check")
    private boolean checked;

    /**
     * Marked transient so Gson leaves the view out; while it is null, no refresh happens.
     */
    private transient FilterChipView listener;

    public FilterOption() {
    }

    private void notifyListener() {
        if (listener != null) {
            listener.refresh();
        }
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isMaster() {
        return master;
    }

    /**
     * Only this setter and setListener notify the view; changing code, name or master does not.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        notifyListener();
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Refreshes at once so a newly bound view shows the current checked state.
     */
    public void setListener(FilterChipView view) {
        this.listener = view;
        notifyListener();
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public void setName(String name) {
        this.name = name;
    }
}
