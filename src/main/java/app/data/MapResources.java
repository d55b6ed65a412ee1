/*
 * Serves id-to-name lookup tables that are loaded from XML resources and cached in static fields.
 * Each getter loads its table through XmlResourceUtils.loadEntries the first time it is called. It
 * loads again on any later call while the cached map is null or empty, so a resource that yields
 * no entries is re-read every time. Name lookups go through lookupName, which turns every miss
 * into an empty string. District names are looked up in the three district tables merged into one.
 */
package app.data;

import android.content.Context;

import com.talterio.android.androidhktvsubcontractor.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.popup.StringUtils;
import app.popup.XmlResourceUtils;

public class MapResources {

    // ID-Name

    private static Map<String, String> genders = new LinkedHashMap<>();
    /**
     * Once loaded, each table is kept in its static field and shared by all callers.
     */
    private static Map<String, String> vehicleTypes = new LinkedHashMap<>();
    private static Map<String, String> workingDays = new LinkedHashMap<>();
    private static Map<String, String> workingTimeSlots = new LinkedHashMap<>();
    private static Map<String, String> workingDistrictsHk = new LinkedHashMap<>();
    private static Map<String, String> workingDistrictsKl = new LinkedHashMap<>();
    private static Map<String, String> workingDistrictsNt = new LinkedHashMap<>();

    /**
     * These two back getStartPointName and getTimeSlotLabel.
     */
    private static Map<String, String> startPoints = new LinkedHashMap<>();
    private static Map<String, String> timeSlots = new LinkedHashMap<>();

    public static String getDistrictName(Context context, String id) {
        return lookupName(getAllDistricts(context), id);
    }

    /**
     * Builds a new merged map on each call, in HK, KL, NT order. When an id appears in more than
     * one table, the later table's name wins, so NT overrides KL and KL overrides HK.
     */
    private static LinkedHashMap<String, String> getAllDistricts(Context context) {
        LinkedHashMap<String, String> districts = new LinkedHashMap<>();
        districts.putAll(getWorkingDistrictsHk(context));
        districts.putAll(getWorkingDistrictsKl(context));
        districts.putAll(getWorkingDistrictsNt(context));
        return districts;
    }

    public static String getTimeSlotLabel(Context context, String id) {
        String label = "";
        // A null context returns the empty label without touching the resource or the time-slot
        // cache.
        if (context != null) {
            // An unknown id yields an empty slot name, so the formatted label still appears with
            // nothing substituted.
            String timeSlot = lookupName(getTimeSlots(context), id);
            label = String.format(context.getString(R.string.tv_delivery_time_slot), timeSlot);
        }
        return label;
    }

    public static Map<String, String> getGenders(Context context) {
        if (genders == null || genders.isEmpty()) {
            genders = XmlResourceUtils.loadEntries(context, R.xml.genders_map);
        }
        return genders;
    }

    /**
     * Returns the empty string for a null or empty map, an empty id, or an id not in the map; for
     * example, a map holding only key "1" with id "2" gives "".
     */
    public static String lookupName(Map<String, String> names, String id) {
        if (names != null
                && !names.isEmpty()
                && !StringUtils.isEmpty(id)
                && names.containsKey(id)) {
            return names.get(id);
        }
        return "";
    }

    public static String getStartPointName(Context context, String id) {
        return lookupName(getStartPoints(context), id);
    }

    public static Map<String, String> getStartPoints(Context context) {
        // The loaded map replaces the field, so later calls return that same instance while it is
        // non-empty.
        if (startPoints == null || startPoints.isEmpty()) {
            startPoints = XmlResourceUtils.loadEntries(context, R.xml.start_points_map);
        }
        return startPoints;
    }

    public static Map<String, String> getTimeSlots(Context context) {
        if (timeSlots == null || timeSlots.isEmpty()) {
            timeSlots = XmlResourceUtils.loadEntries(context, R.xml.time_slots_map);
        }
        return timeSlots;
    }

    public static Map<String, String> getVehicleTypes(Context context) {
        if (vehicleTypes == null || vehicleTypes.isEmpty()) {
            vehicleTypes = XmlResourceUtils.loadEntries(context, R.xml.vehicle_types_map);
        }
        return vehicleTypes;
    }

    public static Map<String, String> getWorkingDays(Context context) {
        if (workingDays == null || workingDays.isEmpty()) {
            workingDays = XmlResourceUtils.loadEntries(context, R.xml.working_days_map);
        }
        return workingDays;
    }

    public static Map<String, String> getWorkingDistrictsHk(Context context) {
        if (workingDistrictsHk == null || workingDistrictsHk.isEmpty()) {
            workingDistrictsHk = XmlResourceUtils.loadEntries(context, R.xml.working_districts_hk_map);
        }
        return workingDistrictsHk;
    }

    public static Map<String, String> getWorkingDistrictsKl(Context context) {
        if (workingDistrictsKl == null || workingDistrictsKl.isEmpty()) {
            workingDistrictsKl = XmlResourceUtils.loadEntries(context, R.xml.working_districts_kl_map);
        }
        return workingDistrictsKl;
    }

    public static Map<String, String> getWorkingDistrictsNt(Context context) {
        if (workingDistrictsNt == null || workingDistrictsNt.isEmpty()) {
            workingDistrictsNt = XmlResourceUtils.loadEntries(context, R.xml.working_districts_nt_map);
        }
        return workingDistrictsNt;
    }

    public static Map<String, String> getWorkingTimeSlots(Context context) {
        if (workingTimeSlots == null || workingTimeSlots.isEmpty()) {
            workingTimeSlots = XmlResourceUtils.loadEntries(context, R.xml.working_time_slots_map);
        }
        return workingTimeSlots;
    }

}
