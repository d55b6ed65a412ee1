/*
 * Models the district picker tree, where each row keeps its parent, its children for selection and
 * its sub items for expansion as separate lists. Expansion is pushed one level down from regions;
 * selection is pushed down through "all" rows and then recomputed up the parent chain. Lists start
 * empty, but the setters may replace them with null, and the propagation code checks for that.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the district picker tree. type: 0 placeholder, 1 "all districts", 2 region,
 * 3 "all of a region", 4 district (key = a code of the working_districts_*_map files).
 * Expanding a region expands its sub items (the rows shown under it); selecting an "all" row
 * selects all its children, and a child's change makes its parent selected exactly when all the
 * parent's children are.
 */
public class DistrictItem {

    private int type;
    private String name;
    private String key;
    private boolean expanded;
    private boolean selected;
    private DistrictItem parent;
    private List<DistrictItem> children = new ArrayList<>();
    private List<DistrictItem> subItems = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCode() {
        return key;
    }

    public void setCode(String code) {
        this.key = code;
    }

    public DistrictItem getParent() {
        return parent;
    }

    public void setParent(DistrictItem parent) {
        this.parent = parent;
    }

    public List<DistrictItem> getChildren() {
        return children;
    }

    public void setChildren(List<DistrictItem> children) {
        this.children = children;
    }

    public void addChild(DistrictItem child) {
        children.add(child);
    }

    public List<DistrictItem> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<DistrictItem> subItems) {
        this.subItems = subItems;
    }

    public void setRegionItems(List<DistrictItem> regionItems) {
        setSubItems(regionItems);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Only a region passes its state on, and only to its direct sub items' field, so their own
        // sub items and any parent stay as they were.
        if (type == 2 && subItems != null) {
            for (DistrictItem item : subItems) {
                item.expanded = expanded;
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // Pushes the new state down first, then walks every ancestor so each one's flag matches
        // its children after the change; e.g. with children A and B both selected, deselecting A
        // makes the parent false, and selecting A again makes it true.
        selectDown(selected);
        DistrictItem p = parent;
        while (p != null) {
            p.selected = p.allChildrenSelected();
            p = p.parent;
        }
    }

    private void selectDown(boolean selected) {
        this.selected = selected;
        // Only "all" rows (types 1 and 3) pass the state to their children, recursively; a region
        // or a district changes only itself.
        if ((type == 1 || type == 3) && children != null) {
            for (DistrictItem child : children) {
                child.selectDown(selected);
            }
        }
    }

    private boolean allChildrenSelected() {
        // An ancestor with an empty or null children list keeps its own flag rather than becoming
        // true.
        if (children == null || children.isEmpty()) {
            return selected;
        }
        for (DistrictItem child : children) {
            if (!child.selected) {
                return false;
            }
        }
        return true;
    }
}
