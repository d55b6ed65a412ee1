/*
 * Search filters in three sections: start point, district and time slot. Each section has an "all"
 * group and individual groups, and districts are split over three lists. resetChecks returns every
 * section to its "all" choice, hasUncheckedAll reports whether any section has moved off it, and
 * the copy constructor builds a deep copy whose master and slave links point at the new options.
 * The three "all" groups must be set, by Gson or the setters, before resetChecks, hasUncheckedAll
 * or copying, because each of these dereferences them without a null check.
 */
package filter;

import model.BaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchFilters extends BaseModel {

    /**
     * Unlike the lists below, this has no default, so it stays null until deserialized or set.
     */
    @Expose
    @SerializedName("startPointAllItem")
    private SelectionGroup startPointAllItem;

    @Expose
    @SerializedName("startPointItems")
    private List<SelectionGroup> startPointItems = new ArrayList<>();

    @Expose
    @SerializedName("districtAllItem")
    private SelectionGroup districtAllItem;

    /**
     * Districts are stored in three lists, which getAllDistrictItems joins in hk, kl, nt order.
     */
    @Expose
    @SerializedName("hkDistrictItems")
    private List<SelectionGroup> hkDistrictItems = new ArrayList<>();

    @Expose
    @SerializedName("klDistrictItems")
    private List<SelectionGroup> klDistrictItems = new ArrayList<>();

    @Expose
    @SerializedName("ntDistrictItems")
    private List<SelectionGroup> ntDistrictItems = new ArrayList<>();

    @Expose
    @SerializedName("timeSlotAllItem")
    private SelectionGroup timeSlotAllItem;

    @Expose
    @SerializedName("timeSlotItems")
    private List<SelectionGroup> timeSlotItems = new ArrayList<>();

    public SearchFilters() {
    }

    /**
     * Checks each "all" option and unchecks every individual one. Each setChecked call also
     * refreshes any chip view attached to that option. This throws if an "all" group or any
     * group's option is null.
     */
    public void resetChecks() {
        this.startPointAllItem.getOption().setChecked(true);
        for (SelectionGroup item : startPointItems) {
            item.getOption().setChecked(false);
        }
        this.districtAllItem.getOption().setChecked(true);
        for (SelectionGroup item : hkDistrictItems) {
            item.getOption().setChecked(false);
        }
        for (SelectionGroup item : klDistrictItems) {
            item.getOption().setChecked(false);
        }
        for (SelectionGroup item : ntDistrictItems) {
            item.getOption().setChecked(false);
        }
        this.timeSlotAllItem.getOption().setChecked(true);
        for (SelectionGroup item : timeSlotItems) {
            item.getOption().setChecked(false);
        }
    }


    public SelectionGroup getDistrictAllItem() {
        return districtAllItem;
    }

    /**
     * Builds a new list on each call, so adding to it or removing from it leaves the three stored
     * lists unchanged, though the groups inside are the same objects. For example, 2 hk, 3 kl and
     * 1 nt groups give six entries, with hk first.
     */
    public List<SelectionGroup> getAllDistrictItems() {
        List<SelectionGroup> combinedList = new ArrayList<>();
        combinedList.addAll(this.hkDistrictItems);
        combinedList.addAll(this.klDistrictItems);
        combinedList.addAll(this.ntDistrictItems);
        return combinedList;
    }

    public List<SelectionGroup> getHkDistrictItems() {
        return hkDistrictItems;
    }

    public List<SelectionGroup> getKlDistrictItems() {
        return klDistrictItems;
    }

    public List<SelectionGroup> getNtDistrictItems() {
        return ntDistrictItems;
    }

    public SelectionGroup getStartPointAllItem() {
        return startPointAllItem;
    }

    public List<SelectionGroup> getStartPointItems() {
        return startPointItems;
    }

    public SelectionGroup getTimeSlotAllItem() {
        return timeSlotAllItem;
    }

    public List<SelectionGroup> getTimeSlotItems() {
        return timeSlotItems;
    }

    /**
     * True when at least one section's "all" option is unchecked; with all three checked, as after
     * resetChecks, it returns false.
     */
    public boolean hasUncheckedAll() {
        return !getStartPointAllItem().getOption().isChecked() || !getDistrictAllItem().getOption().isChecked() || !getTimeSlotAllItem().getOption().isChecked();
    }

    public void setDistrictAllItem(SelectionGroup districtAllItem) {
        this.districtAllItem = districtAllItem;
    }

    public void setStartPointAllItem(SelectionGroup startPointAllItem) {
        this.startPointAllItem = startPointAllItem;
    }

    public void setTimeSlotAllItem(SelectionGroup timeSlotAllItem) {
        this.timeSlotAllItem = timeSlotAllItem;
    }

    /**
     * Deep copy: new SelectionGroup and FilterOption objects receive the source's code, name,
     * master flag, checked and shown values. The source's master and slaves references are not
     * reused but rebuilt from the new options. Chip-view listeners are not carried over, so the
     * setChecked calls here refresh nothing and the copy starts with no views attached.
     */
    public SearchFilters (SearchFilters anotherSearchFilters) {
        this.startPointAllItem = new SelectionGroup();
        FilterOption startPointAllOption = new FilterOption();
        startPointAllOption.setCode(anotherSearchFilters.getStartPointAllItem().getOption().getCode());
        startPointAllOption.setName(anotherSearchFilters.getStartPointAllItem().getOption().getName());
        startPointAllOption.setMaster(anotherSearchFilters.getStartPointAllItem().getOption().isMaster());
        startPointAllOption.setChecked(anotherSearchFilters.getStartPointAllItem().getOption().isChecked());
        this.startPointAllItem.setOption(startPointAllOption);
        // The "all" group is its own master, so its option and master are the same object.
        this.startPointAllItem.setMaster(startPointAllOption);
        this.startPointAllItem.setShown(anotherSearchFilters.getStartPointAllItem().isShown());
        this.startPointItems = new ArrayList<>();
        // Collects each new start-point option so that one list can serve as the slaves of the
        // whole section.
        List<FilterOption> startPointOptions = new ArrayList<>();
        for (SelectionGroup item : anotherSearchFilters.getStartPointItems()) {
            SelectionGroup selectionGroup = new SelectionGroup();
            FilterOption filterOption = new FilterOption();
            filterOption.setCode(item.getOption().getCode());
            filterOption.setName(item.getOption().getName());
            filterOption.setMaster(item.getOption().isMaster());
            filterOption.setChecked(item.getOption().isChecked());
            selectionGroup.setOption(filterOption);
            // Each individual group points at the new "all" option, not the source's, so the copy
            // is fully detached from the original.
            selectionGroup.setMaster(startPointAllOption);
            selectionGroup.setShown(item.isShown());
            startPointOptions.add(filterOption);
            this.startPointItems.add(selectionGroup);
        }
        // Every start-point group and the "all" group get this same list instance, which holds
        // only the individual options and not the "all" option.
        for (SelectionGroup item : this.startPointItems) {
            item.setSlaves(startPointOptions);
        }
        this.startPointAllItem.setSlaves(startPointOptions);

        this.districtAllItem = new SelectionGroup();
        FilterOption districtAllOption = new FilterOption();
        districtAllOption.setCode(anotherSearchFilters.getDistrictAllItem().getOption().getCode());
        districtAllOption.setName(anotherSearchFilters.getDistrictAllItem().getOption().getName());
        districtAllOption.setMaster(anotherSearchFilters.getDistrictAllItem().getOption().isMaster());
        districtAllOption.setChecked(anotherSearchFilters.getDistrictAllItem().getOption().isChecked());
        this.districtAllItem.setOption(districtAllOption);
        // As with start points, the district "all" group is its own master.
        this.districtAllItem.setMaster(districtAllOption);
        this.districtAllItem.setShown(anotherSearchFilters.getDistrictAllItem().isShown());
        this.hkDistrictItems = new ArrayList<>();
        this.klDistrictItems = new ArrayList<>();
        this.ntDistrictItems = new ArrayList<>();
        // One slaves list spans all three district lists, so hk, kl and nt groups share a single
        // master and slaves list. For example, 2, 3 and 1 groups produce a six-option list in that
        // order.
        List<FilterOption> districtOptions = new ArrayList<>();
        for (SelectionGroup item : anotherSearchFilters.getHkDistrictItems()) {
            SelectionGroup selectionGroup = new SelectionGroup();
            FilterOption filterOption = new FilterOption();
            filterOption.setCode(item.getOption().getCode());
            filterOption.setName(item.getOption().getName());
            filterOption.setMaster(item.getOption().isMaster());
            filterOption.setChecked(item.getOption().isChecked());
            selectionGroup.setOption(filterOption);
            selectionGroup.setMaster(districtAllOption);
            selectionGroup.setShown(item.isShown());
            districtOptions.add(filterOption);
            this.hkDistrictItems.add(selectionGroup);
        }
        for (SelectionGroup item : anotherSearchFilters.getKlDistrictItems()) {
            SelectionGroup selectionGroup = new SelectionGroup();
            FilterOption filterOption = new FilterOption();
            filterOption.setCode(item.getOption().getCode());
            filterOption.setName(item.getOption().getName());
            filterOption.setMaster(item.getOption().isMaster());
            filterOption.setChecked(item.getOption().isChecked());
            selectionGroup.setOption(filterOption);
            selectionGroup.setMaster(districtAllOption);
            selectionGroup.setShown(item.isShown());
            districtOptions.add(filterOption);
            this.klDistrictItems.add(selectionGroup);
        }
        for (SelectionGroup item : anotherSearchFilters.getNtDistrictItems()) {
            SelectionGroup selectionGroup = new SelectionGroup();
            FilterOption filterOption = new FilterOption();
            filterOption.setCode(item.getOption().getCode());
            filterOption.setName(item.getOption().getName());
            filterOption.setMaster(item.getOption().isMaster());
            filterOption.setChecked(item.getOption().isChecked());
            selectionGroup.setOption(filterOption);
            selectionGroup.setMaster(districtAllOption);
            selectionGroup.setShown(item.isShown());
            districtOptions.add(filterOption);
            this.ntDistrictItems.add(selectionGroup);
        }
        // Linking happens only after all three loops, so every district group receives the
        // complete list rather than one region's share.
        for (SelectionGroup item : this.hkDistrictItems) {
            item.setSlaves(districtOptions);
        }
        for (SelectionGroup item : this.klDistrictItems) {
            item.setSlaves(districtOptions);
        }
        for (SelectionGroup item : this.ntDistrictItems) {
            item.setSlaves(districtOptions);
        }
        // The "all" group shares the same list, so it sees every individual district option.
        this.districtAllItem.setSlaves(districtOptions);

        // Time slots follow the same pattern as start points: a self-mastered "all" group plus one
        // shared slaves list.
        this.timeSlotAllItem = new SelectionGroup();
        FilterOption timeSlotAllOption = new FilterOption();
        timeSlotAllOption.setCode(anotherSearchFilters.getTimeSlotAllItem().getOption().getCode());
        timeSlotAllOption.setName(anotherSearchFilters.getTimeSlotAllItem().getOption().getName());
        timeSlotAllOption.setMaster(anotherSearchFilters.getTimeSlotAllItem().getOption().isMaster());
        timeSlotAllOption.setChecked(anotherSearchFilters.getTimeSlotAllItem().getOption().isChecked());
        this.timeSlotAllItem.setOption(timeSlotAllOption);
        this.timeSlotAllItem.setMaster(timeSlotAllOption);
        this.timeSlotAllItem.setShown(anotherSearchFilters.getTimeSlotAllItem().isShown());
        this.timeSlotItems = new ArrayList<>();
        List<FilterOption> timeSlotOptions = new ArrayList<>();
        for (SelectionGroup item : anotherSearchFilters.getTimeSlotItems()) {
            SelectionGroup selectionGroup = new SelectionGroup();
            FilterOption filterOption = new FilterOption();
            filterOption.setCode(item.getOption().getCode());
            filterOption.setName(item.getOption().getName());
            filterOption.setMaster(item.getOption().isMaster());
            filterOption.setChecked(item.getOption().isChecked());
            selectionGroup.setOption(filterOption);
            selectionGroup.setMaster(timeSlotAllOption);
            selectionGroup.setShown(item.isShown());
            timeSlotOptions.add(filterOption);
            this.timeSlotItems.add(selectionGroup);
        }
        for (SelectionGroup item : this.timeSlotItems) {
            item.setSlaves(timeSlotOptions);
        }
        // After this line, each section's groups and its "all" group reference only objects
        // created in this constructor.
        this.timeSlotAllItem.setSlaves(timeSlotOptions);
    }
}
