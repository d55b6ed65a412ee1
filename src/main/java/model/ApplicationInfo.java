/*
 * Carries a driver application's additional details as read-only fields. Through BaseModel it can
 * travel in a Bundle and prints as its JSON. Because addressProof and bankStatement hold whole
 * base64 images, that JSON text can be large.
 */
package model;

/**
 * The documents, vehicle and bank details of an application, as last submitted (the same names as
 * the submitDriverDocuments fields). addressProof and bankStatement are base64 images.
 */
public class ApplicationInfo extends BaseModel {

    private String hkId;
    /**
     * Both expiry dates are longs kept as received, and each reads 0 when absent.
     */
    private long drivingLicenseExpiryDate;
    private String vehicleBrand;
    /**
     * manufacturedYear and manufacturedYearLabel are separate strings; nothing here keeps them in
     * step.
     */
    private String manufacturedYear;
    private String manufacturedYearLabel;
    private String licensePlate;
    private long vehicleLicenseExpiryDate;
    private String address;
    private String addressProof;
    /**
     * Each image travels with its own name field, and the two strings are independent of each
     * other.
     */
    private String addressProofImageName;
    private String bankAccountHolder;
    private String bankClearingCode;
    private String bankName;
    private String bankAccount;
    private String bankStatement;
    private String bankStatementImageName;

    public String getHkId() {
        return hkId;
    }

    public long getDrivingLicenseExpiryDate() {
        return drivingLicenseExpiryDate;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getManufacturedYear() {
        return manufacturedYear;
    }

    public String getManufacturedYearLabel() {
        return manufacturedYearLabel;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public long getVehicleLicenseExpiryDate() {
        return vehicleLicenseExpiryDate;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressProof() {
        return addressProof;
    }

    public String getAddressProofImageName() {
        return addressProofImageName;
    }

    public String getBankAccountHolder() {
        return bankAccountHolder;
    }

    public String getBankClearingCode() {
        return bankClearingCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankStatement() {
        return bankStatement;
    }

    public String getBankStatementImageName() {
        return bankStatementImageName;
    }

}
