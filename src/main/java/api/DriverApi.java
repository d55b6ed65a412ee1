package api;

import java.util.List;
import java.util.Map;

import app.payment.DeliveryInfo;
import app.payment.OrderPayment;

import response.CommonResponse;

import job.CancelQuantityResponse;
import job.Job;
import job.JobDetails;
import job.JobListResponse;
import job.JobRecord;

import driver.ApplicationResponse;
import driver.ConfigResponse;
import driver.DriverInfo;
import driver.UserStatusResponse;

import preference.PreferenceData;

import v9.b_2;

import x9.c_2;
import x9.e_2;
import x9.f_2;
import x9.j_2;
import x9.o_2;
import x9.s_2;
import x9.t_2;

/**
 * No endpoint address is fixed here. Every method gets its path string from the caller as its
 * first argument, and all but getConfig also get a headers map per call.
 */
public interface DriverApi {
    @e_2
    @o_2("{path}")
    b_2<CommonResponse> bindCarline(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @c_2("username") String username, @c_2("carline") String carline);

    @e_2
    @o_2("{path}")
    b_2<CommonResponse> bindPhoneNumber(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @c_2("username") String username, @c_2("phoneNumber") String phoneNumber);

    /**
     * The working preferences go as three List<String> values. updateWorkingPreferences reuses the
     * same three field names.
     */
    @e_2
    @o_2("{path}")
    b_2<CommonResponse> registerDriver(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @c_2("phoneNumber") String phoneNumber, @c_2("driverPhoto") String driverPhoto, @c_2("fullName") String fullName, @c_2("gender") String gender, @c_2("emailAddress") String emailAddress, @c_2("drivingLicenseNumber") String drivingLicenseNumber, @c_2("vehicleType") String vehicleType, @c_2("preferredWorkingDays") List<String> preferredWorkingDays, @c_2("preferredWorkingTimeSlots") List<String> preferredWorkingTimeSlots, @c_2("preferredWorkingDistricts") List<String> preferredWorkingDistricts);

    @e_2
    @o_2("{path}")
    b_2<CommonResponse> requestPhoneVerification(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @c_2("phoneNumber") String phoneNumber);

    /**
     * Takes the same parameters as verifyPhoneCode. The two differ only in the path the caller
     * passes.
     */
    @e_2
    @o_2("{path}")
    b_2<CommonResponse> submitPhoneVerificationCode(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @c_2("phoneNumber") String phoneNumber, @c_2("code") String code);

    @e_2
    @o_2("{path}")
    b_2<CommonResponse> submitPayment(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @c_2("username") String username, @c_2("carline") String carline, @c_2("paymentId") String paymentId);

    /**
     * Takes the same username, carline and paymentId that submitPayment sends. Here they use a
     * different parameter annotation.
     */
    @f_2("{path}")
    b_2<OrderPayment> getPaymentStatus(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @t_2("username") String username, @t_2("carline") String carline, @t_2("paymentId") String paymentId);

    /**
     * Identified by username and carline. The action goes as a plain String.
     */
    @e_2
    @o_2("{path}")
    b_2<CommonResponse> updateCarlineStatus(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @c_2("username") String username, @c_2("carline") String carline, @c_2("action") String action);

    /**
     * Identified by phoneNumber alone, unlike updateCarlineStatus. The action is again a plain
     * String.
     */
    @e_2
    @o_2("{path}")
    b_2<CommonResponse> updateAccountAction(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @c_2("phoneNumber") String phoneNumber, @c_2("action") String action);

    /**
     * Needs only the carline. getCarlineDetail also takes the username.
     */
    @f_2("{path}")
    b_2<Job> getCarline(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @t_2("carline") String carline);

    /**
     * Sends the device's udid together with a caller-supplied reason.
     */
    @e_2
    @o_2("{path}")
    b_2<CommonResponse> submitDeviceUnbindRequest(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @c_2("phoneNumber") String phoneNumber, @c_2("udid") String udid, @c_2("reason") String reason);

    @f_2("{path}")
    b_2<CancelQuantityResponse> getUserInfo(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @t_2("username") String username);

    @f_2("{path}")
    b_2<JobListResponse> getDriverStatus(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @t_2("username") String username);

    @f_2("{path}")
    b_2<UserStatusResponse> getDriverSchedule(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @t_2("username") String username);

    @f_2("{path}")
    b_2<JobDetails> getCarlineDetail(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @t_2("username") String username, @t_2("carline") String carline);

    @f_2("{path}")
    b_2<List<DriverInfo>> getDriverList(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers);

    @f_2("{path}")
    b_2<List<DeliveryInfo>> getDriverRecords(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @t_2("username") String username);

    @f_2("{path}")
    b_2<ApplicationResponse> getDriverByPhone(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @t_2("phoneNumber") String phoneNumber);

    @f_2("{path}")
    b_2<PreferenceData> getDriverAccount(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @t_2("username") String username);

    /**
     * The only call with no headers map. It can be made before any per-user headers exist.
     */
    @f_2("{path}")
    b_2<ConfigResponse> getConfig(@s_2(encoded = true, value = "path") String path);

    @f_2("{path}")
    b_2<List<JobRecord>> listDriverEntries(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @t_2("username") String username);

    @e_2
    @o_2("{path}")
    b_2<CommonResponse> updateWorkingPreferences(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @c_2("username") String username, @c_2("preferredWorkingDays") List<String> preferredWorkingDays, @c_2("preferredWorkingTimeSlots") List<String> preferredWorkingTimeSlots, @c_2("preferredWorkingDistricts") List<String> preferredWorkingDistricts);

    /**
     * Both expiry dates go as long values, while manufacturedYear is a String. Each image field
     * comes with a matching name field.
     */
    @e_2
    @o_2("{path}")
    b_2<CommonResponse> submitDriverDocuments(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @c_2("phoneNumber") String phoneNumber, @c_2("hkId") String hkId, @c_2("drivingLicenseExpiryDate") long drivingLicenseExpiryDate, @c_2("vehicleBrand") String vehicleBrand, @c_2("manufacturedYear") String manufacturedYear, @c_2("licensePlate") String licensePlate, @c_2("vehicleLicenseExpiryDate") long vehicleLicenseExpiryDate, @c_2("address") String address, @c_2("addressProof") String addressProof, @c_2("addressProofImageName") String addressProofImageName, @c_2("bankAccountHolder") String bankAccountHolder, @c_2("bankClearingCode") String bankClearingCode, @c_2("bankName") String bankName, @c_2("bankAccount") String bankAccount, @c_2("bankStatement") String bankStatement, @c_2("bankStatementImageName") String bankStatementImageName);

    @e_2
    @o_2("{path}")
    b_2<CommonResponse> uploadDriverPhoto(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @c_2("username") String username, @c_2("driverPhoto") String driverPhoto);

    @e_2
    @o_2("{path}")
    b_2<CommonResponse> verifyPhoneCode(@s_2(encoded = true, value = "path") String path, @j_2 Map<String, String> headers, @c_2("phoneNumber") String phoneNumber, @c_2("code") String code);
}
