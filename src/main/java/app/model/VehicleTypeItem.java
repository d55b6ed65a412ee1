/*
 * Pairs a vehicle type code with its display name; the no-argument constructor leaves both null,
 * and neither can change afterwards.
 */
package app.model;

/**
 * One vehicle type choice; code is a key of vehicle_types_map.
 */
public class VehicleTypeItem {

    private String code;
    private String name;

    public VehicleTypeItem() {
    }

    public VehicleTypeItem(String code, String name) {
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
