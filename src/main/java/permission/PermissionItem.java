/*
 * Pairs a permission's system name with its user-facing label. Both are final and set once in the
 * constructor, so an item never changes after it is built.
 */
package permission;

/**
 * One runtime permission asked for at startup: its system name and the label shown to the user
 * when it is missing.
 */
public class PermissionItem {
    private final String permissionName;
    private final String label;

    public PermissionItem(String permissionName, String label) {
        this.permissionName = permissionName;
        this.label = label;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String getLabel() {
        return label;
    }
}
