// Stand-in for the app's backend: a driver account (sign-in, roles, status, profile) kept by StubBackend.
package backend;

import java.util.ArrayList;
import java.util.List;

/** One account of the stand-in: credentials, roles, account status and the profile (F9) it serves. */
public class Account {
    public final String username;
    public String password;
    public final List<String> roles = new ArrayList<>();
    /** "Active", "Suspended" or "Terminated". */
    public String status = "Active";
    public String name, phoneNumber, driverPhoto, gender, email, drivingLicenseNumber, vehicleType, hkId;
    public String vehicleBrand, manufacturedYear, licensePlate, bankCode, bankName, bankAccount, bankAccountHolder;
    public long drivingLicenseExpiry, vehicleLicenseExpiry;
    /** Bumped by every profile change the stand-in stores. */
    public long updateTime;
    public final List<String> preferredWorkingDays = new ArrayList<>();
    public final List<String> preferredWorkingTimeSlots = new ArrayList<>();
    public final List<String> preferredWorkingDistricts = new ArrayList<>();

    public Account(String username, String password, String... roles) {
        this.username = username;
        this.password = password;
        this.roles.addAll(List.of(roles));
    }

    /** Marks the profile as changed now (what every stored change does). */
    public void touch() {
        updateTime = StubBackend.now();
    }
}
