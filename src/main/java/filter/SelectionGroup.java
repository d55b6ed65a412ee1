/*
 * Pairs a filter option with its section's master option, the list of that section's individual
 * options and a shown flag, all exposed to Gson. The SearchFilters copy constructor sets master
 * and slaves so that every group in a section shares one master and one slaves list instance.
 */
package filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class SelectionGroup extends BaseModel {

    @Expose
    @SerializedName("shown")
    private boolean shown;

    @Expose
    @SerializedName("option")
    private FilterOption option;

    @Expose
    @SerializedName("master")
    private FilterOption master;

    @Expose
    @SerializedName("slaves")
    private List<FilterOption> slaves = new ArrayList<>();

    public SelectionGroup() {
    }

    public FilterOption getMaster() {
        return master;
    }

    public FilterOption getOption() {
        return option;
    }

    public List<FilterOption> getSlaves() {
        return slaves;
    }

    public boolean isShown() {
        return shown;
    }

    public void setMaster(FilterOption option) {
        this.master = option;
    }

    public void setOption(FilterOption option) {
        this.option = option;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * Stores the given list itself rather than a copy, so groups given the same list share every
     * later change to it.
     */
    public void setSlaves(List<FilterOption> options) {
        this.slaves = options;
    }
}
