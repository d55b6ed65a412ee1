/*
 * Holds the driver's profile as read-only fields and decodes the stored photo on demand. The three
 * preference lists start empty, so a profile built through the no-argument constructor whose JSON
 * omits them still yields empty lists rather than null. getPhoto decodes the base64 text on every
 * call and caches nothing, so showing the photo repeatedly repeats the decode.
 */
package profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import java.util.ArrayList;
import java.util.List;
import model.BaseModel;

/**
 * The driver's profile (GET driver account). gender and vehicleType are codes of the res/xml maps;
 * the expiry dates are 0 when unset; driverPhoto is the base64 image the app uploads.
 */
public class PreferenceData extends BaseModel {

    private String name;
    private String phoneNumber;
    /**
     * This is base64 text, not a URL, and getPhoto is the only place it is turned into an image.
     */
    private String driverPhoto;
    private long updateTime;
    private String sessionToken;
    private String gender;
    private String email;
    private String drivingLicenseNumber;
    private String vehicleType;
    private String hkId;
    /**
     * Both expiry dates use 0 for unset, so check for 0 before treating a value as a date.
     */
    private long vehicleLicenseExpiry;
    private long drivingLicenseExpiry;
    private String vehicleBrand;
    private String manufacturedYear;
    private String licensePlate;
    private String bankAccount;
    private String bankAccountHolder;
    private String bankCode;
    private String bankName;
    /**
     * These are mutable lists handed out directly by their getters, so changes a caller makes show
     * up in this object.
     */
    private List<String> preferredWorkingDays = new ArrayList<>();
    private List<String> preferredWorkingTimeSlots = new ArrayList<>();
    private List<String> preferredWorkingDistricts = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDriverPhoto() {
        return driverPhoto;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getGender() {
        return gender;
    }

    public String getEmail() {
        return email;
    }

    public String getDrivingLicenseNumber() {
        return drivingLicenseNumber;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getHkId() {
        return hkId;
    }

    public long getVehicleLicenseExpiry() {
        return vehicleLicenseExpiry;
    }

    public long getDrivingLicenseExpiry() {
        return drivingLicenseExpiry;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getManufacturedYear() {
        return manufacturedYear;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankAccountHolder() {
        return bankAccountHolder;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public List<String> getPreferredWorkingDays() {
        return preferredWorkingDays;
    }

    public List<String> getPreferredWorkingTimeSlots() {
        return preferredWorkingTimeSlots;
    }

    public List<String> getPreferredWorkingDistricts() {
        return preferredWorkingDistricts;
    }

    /**
     * The decoded driver photo, or null when there is none or it cannot be decoded.
     */
    public Bitmap getPhoto() {
        // Null and empty text are both taken to mean no photo, which keeps them away from
        // Base64.decode.
        if (driverPhoto == null || driverPhoto.isEmpty()) {
            return null;
        }
        try {
            // Base64.DEFAULT tolerates line breaks in the text, and malformed base64 throws
            // IllegalArgumentException, which is caught below.
            byte[] bytes = Base64.decode(driverPhoto, Base64.DEFAULT);
            // decodeByteArray itself returns null when the bytes are not an image it can read, so
            // the method returns null then too.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            // Bad base64 gives null instead of an exception, the same as having no photo.
            return null;
        }
    }

}
