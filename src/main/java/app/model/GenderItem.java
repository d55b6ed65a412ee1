/*
 * Pairs a gender code with its display name; the no-argument constructor leaves both null, and
 * neither can change afterwards.
 */
package app.model;

/**
 * One gender choice; code is a key of genders_map.
 */
public class GenderItem {

    private String code;
    private String name;

    public GenderItem() {
    }

    public GenderItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
