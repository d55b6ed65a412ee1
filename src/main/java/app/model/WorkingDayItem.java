/*
 * Holds one working day whose code and name are fixed at construction, while only the selected
 * flag changes, so a picker can toggle items or work on copies.
 */
package app.model;

/**
 * One working day of the preference pickers; code is a key of working_days_map. getKey() returns the code.
 */
public class WorkingDayItem {

    private String code;
    private String name;
    private boolean selected;

    public WorkingDayItem(String code, String name, boolean selected) {
        this.code = code;
        this.name = name;
        this.selected = selected;
    }

    /**
     * A separate item with the same values, for pickers that edit a copy until confirmed.
     */
    public WorkingDayItem copy() {
        // Changing the copy's selected flag leaves the original untouched, because the flag is a
        // primitive and the shared strings cannot change.
        return new WorkingDayItem(code, name, selected);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getKey() {
        return code;
    }

}
