/*
 * Declares a Retrofit service for a driver backend in which every method takes its relative URL as
 * an encoded path argument instead of a fixed route, so the caller picks the endpoint on each call
 * and must pass it already escaped. Every method except getConfig also takes a header map that is
 * applied to that request only. POST methods send form-urlencoded bodies and GET methods send
 * query parameters. Each returns a Call that the caller executes or enqueues, and the configured
 * converter turns the body into the declared type.
 */
package api;

import java.util.List;
import java.util.Map;

import app.payment.DeliveryInfo;
import app.payment.OrderPayment;

import responses.ApiResponse;

import job.CancelQuantityResponse;
import job.Job;
import job.JobDetails;
import job.JobListResponse;
import job.JobRecord;

import model.ApplicationResponse;
import settings.SessionConfig;
import app.model.Bank;
import app.ods.model.UserStatusResponse;

import profile.PreferenceData;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DriverApi {
    /**
     * With encoded = true, slashes and query separators in the path pass through unescaped, so any
     * user-supplied part must be escaped before it is passed in.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResponse> bindCarline(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("username") String username, @Field("carline") String carline);

    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResponse> bindPhoneNumber(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("username") String username, @Field("phoneNumber") String phoneNumber);

    /**
     * Retrofit encodes each list field as one repeated key per element. For example,
     * preferredWorkingDays ["Mon","Tue"] becomes
     * preferredWorkingDays=Mon&preferredWorkingDays=Tue, and an empty list sends no key at all.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResponse> registerDriver(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("phoneNumber") String phoneNumber, @Field("driverPhoto") String driverPhoto, @Field("fullName") String fullName, @Field("gender") String gender, @Field("emailAddress") String emailAddress, @Field("drivingLicenseNumber") String drivingLicenseNumber, @Field("vehicleType") String vehicleType, @Field("preferredWorkingDays") List<String> preferredWorkingDays, @Field("preferredWorkingTimeSlots") List<String> preferredWorkingTimeSlots, @Field("preferredWorkingDistricts") List<String> preferredWorkingDistricts);

    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResponse> requestPhoneVerification(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("phoneNumber") String phoneNumber);

    /**
     * Uses the same phoneNumber and code keys as verifyPhoneCode below; the code is the one sent
     * after requestPhoneVerification.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResponse> submitPhoneVerificationCode(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("phoneNumber") String phoneNumber, @Field("code") String code);

    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResponse> submitPayment(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("username") String username, @Field("carline") String carline, @Field("paymentId") String paymentId);

    /**
     * Sends the same three keys as submitPayment, here as query parameters.
     */
    @GET("{path}")
    Call<OrderPayment> getPaymentStatus(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Query("username") String username, @Query("carline") String carline, @Query("paymentId") String paymentId);

    /**
     * The allowed action values are not defined here; the string is sent as given.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResponse> updateCarlineStatus(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("username") String username, @Field("carline") String carline, @Field("action") String action);

    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResponse> updateAccountAction(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("phoneNumber") String phoneNumber, @Field("action") String action);

    @GET("{path}")
    Call<Job> getCarline(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Query("carline") String carline);

    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResponse> submitDeviceUnbindRequest(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("phoneNumber") String phoneNumber, @Field("udid") String udid, @Field("reason") String reason);

    @GET("{path}")
    Call<CancelQuantityResponse> getUserInfo(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Query("username") String username);

    @GET("{path}")
    Call<JobListResponse> getDriverStatus(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Query("username") String username);

    @GET("{path}")
    Call<UserStatusResponse> getDriverSchedule(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Query("username") String username);

    @GET("{path}")
    Call<JobDetails> getCarlineDetail(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Query("username") String username, @Query("carline") String carline);

    @GET("{path}")
    Call<List<Bank>> getDriverList(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers);

    @GET("{path}")
    Call<List<DeliveryInfo>> getDriverRecords(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Query("username") String username);

    @GET("{path}")
    Call<ApplicationResponse> getDriverByPhone(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Query("phoneNumber") String phoneNumber);

    @GET("{path}")
    Call<PreferenceData> getDriverAccount(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Query("username") String username);

    /**
     * Takes no header map, so no per-call headers can be attached to this request.
     */
    @GET("{path}")
    Call<SessionConfig> getConfig(@Path(encoded = true, value = "path") String path);

    @GET("{path}")
    Call<List<JobRecord>> listDriverEntries(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Query("username") String username);

    /**
     * Sends the same three list keys as registerDriver, but identifies the driver by username
     * instead of phoneNumber.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResponse> updateWorkingPreferences(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("username") String username, @Field("preferredWorkingDays") List<String> preferredWorkingDays, @Field("preferredWorkingTimeSlots") List<String> preferredWorkingTimeSlots, @Field("preferredWorkingDistricts") List<String> preferredWorkingDistricts);

    /**
     * The two expiry dates are longs and are sent as their decimal text. addressProof and
     * bankStatement are plain String fields in a url-encoded form, so any file content must
     * already be text-encoded by the caller.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResponse> submitDriverDocuments(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("phoneNumber") String phoneNumber, @Field("hkId") String hkId, @Field("drivingLicenseExpiryDate") long drivingLicenseExpiryDate, @Field("vehicleBrand") String vehicleBrand, @Field("manufacturedYear") String manufacturedYear, @Field("licensePlate") String licensePlate, @Field("vehicleLicenseExpiryDate") long vehicleLicenseExpiryDate, @Field("address") String address, @Field("addressProof") String addressProof, @Field("addressProofImageName") String addressProofImageName, @Field("bankAccountHolder") String bankAccountHolder, @Field("bankClearingCode") String bankClearingCode, @Field("bankName") String bankName, @Field("bankAccount") String bankAccount, @Field("bankStatement") String bankStatement, @Field("bankStatementImageName") String bankStatementImageName);

    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResponse> uploadDriverPhoto(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("username") String username, @Field("driverPhoto") String driverPhoto);

    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResponse> verifyPhoneCode(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("phoneNumber") String phoneNumber, @Field("code") String code);
}
