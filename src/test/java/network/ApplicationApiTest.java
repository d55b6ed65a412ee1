/*
 * Exercises the calls behind the application screens against the test backend. These are the
 * application lookup, SMS code registration and verification, the two information forms, the bank
 * list, and contact and problem requests. Each test sends a header built with RequestBuilder and
 * RequestParam, together with the same values as plain arguments. It then checks the recorded
 * callback and the state the backend stored. startUp fetches the config before every test, and
 * none of these calls sign in.
 */
package network;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import app.model.Bank;
import backend.Application;
import app.ods.api.ApplicationApi;
import app.ods.api.BankApi;
import app.ods.api.ContactUsApi;
import app.ods.api.ReportProblemApi;
import app.ods.api.SmsRegister;
import app.ods.api.SmsVerify;
import app.ods.api.UploadAdditionalInfo;
import app.ods.api.UploadBasicInfo;
import device.DeviceInfo;
import model.ApplicationResponse;
import request.RequestBuilder;
import request.RequestParam;

/** The application-form calls (login check, phone registration and verification, the two forms). */
public class ApplicationApiTest extends ApiTest {

    private static final String REASON = "曾提交申請但無法返回先前申請頁面";

    @Before
    public void startUp() {
        fetchConfig();
    }

    @Test
    public void applicationIsFoundByPhoneOrByThisDevice() {
        Outcome byPhone = new Outcome();
        // The phone goes both into the header and into the argument; a number the backend knows
        // returns its stored application.
        ApplicationApi.checkApplication(RequestBuilder.build(RequestParam.of("phoneNumber", "61000004")), "61000004",
                callback(ApplicationApi.CheckApplicationCallback.class, byPhone, "onApplicationChecked"));
        ApplicationResponse done = (ApplicationResponse) await(byPhone, "onApplicationChecked").arg(0);
        assertEquals("4", done.getStatus());
        assertEquals("D00004", done.getApplication().getApplicationId());
        // The response repeats one identity in two places, so the detail's login id must equal the
        // data's member id.
        assertEquals(done.getDetail().getLoginId(), done.getData().getMemberId());

        // Binding the stored application to this device's udid lets the lookup with a null phone
        // find it through the device alone.
        backend.applications.get("61000002").udid = DeviceInfo.provider.getUdid();
        Outcome byDevice = new Outcome();
        // Here only onSuccess is overridden instead of onApplicationChecked, and the same kind of
        // response must still arrive, this time in onSuccess.
        ApplicationApi.checkApplication(RequestBuilder.build(), null,
                callback(ApplicationApi.CheckApplicationCallback.class, byDevice, "onSuccess"));
        ApplicationResponse reserved = (ApplicationResponse) await(byDevice, "onSuccess").arg(0);
        assertEquals("2", reserved.getStatusCode());
        // The training date must come through unchanged from the backend's stored application.
        assertEquals(backend.applications.get("61000002").trainingDate, reserved.getDetail().getTrainingDate());
    }

    @Test
    public void smsCodeIsSentThenVerifiedForANewApplication() {
        String phone = "61234567";
        Outcome sent = new Outcome();
        SmsRegister.register(RequestBuilder.build(RequestParam.of("phoneNumber", phone)), phone,
                callback(SmsRegister.SmsRegisterCallback.class, sent));
        await(sent, "onSuccess");
        // The code is read from the backend's store once registration has answered, so it has to
        // come after the await above.
        String code = backend.smsCodes.get(phone);

        Outcome verified = new Outcome();
        // The first argument is 0 here; ProfilePaymentApiTest passes 1 when it verifies a phone
        // change.
        SmsVerify.verify(0, RequestBuilder.build(RequestParam.of("phoneNumber", phone), RequestParam.of("code", code)),
                phone, code, callback(SmsVerify.SmsVerifyCallback.class, verified));
        await(verified, "onSuccess");
        assertEquals("6", backend.applications.get(phone).status);
        // Verification binds the stored application to this device's udid.
        assertEquals(DeviceInfo.provider.getUdid(), backend.applications.get(phone).udid);
    }

    @Test
    public void basicInfoFormRegistersTheApplication() {
        // Only the days go into the header, through RequestParam.ofList, while the arguments carry
        // all three lists.
        List<String> days = List.of("MON", "SAT"), slots = List.of("TS2"), districts = List.of("KL01", "NT09");
        Outcome out = new Outcome();
        UploadBasicInfo.upload(RequestBuilder.build(RequestParam.of("phoneNumber", "61000006"),
                        RequestParam.ofList("preferredWorkingDays", days)),
                "61000006", "cGhvdG8=", "黃小玲", "F", "wong@example.com", "DL7654321", "CAR", days, slots, districts,
                callback(UploadBasicInfo.UploadBasicInfoCallback.class, out));
        await(out, "onSuccess");
        Application application = backend.applications.get("61000006");
        assertEquals("1", application.status);
        // The backend keeps form fields as lists, so even the single name compares against a
        // one-element list.
        assertEquals(List.of("黃小玲"), application.form.get("fullName"));
        assertEquals(days, application.form.get("preferredWorkingDays"));
        assertEquals(districts, application.form.get("preferredWorkingDistricts"));
    }

    @Test
    public void documentsAreSentWithABankFromTheBankList() {
        Outcome banks = new Outcome();
        BankApi.getBanks(RequestBuilder.build(), callback(BankApi.Callback.class, banks));
        List<Bank> list = list(await(banks, "onBanksLoaded").arg(0));
        // The fifth bank's clearing code and name go into the documents form, as the screen would
        // pass them from its list.
        assertEquals(5, list.size());
        Bank bank = list.get(4);
        assertEquals("024", bank.getClearingCode());

        // The two date arguments differ by one, so the assertion below can tell that the second
        // one landed in vehicleLicenseExpiryDate.
        long expiry = 1893456000000L;
        Outcome out = new Outcome();
        UploadAdditionalInfo.upload(RequestBuilder.build(RequestParam.of("phoneNumber", "61000002")),
                "61000002", "C6789012", expiry, "Isuzu", "2020", "EF9012", expiry + 1, "荃灣青山公路 8 號",
                "YWRkcmVzcw==", "address.jpg", "何志明", bank.getClearingCode(), bank.getName(), "987654321",
                "YmFuaw==", "bank.jpg", callback(UploadAdditionalInfo.Callback.class, out));
        await(out, "onSuccess");
        Application application = backend.applications.get("61000002");
        assertEquals("5", application.status);
        // additionalInfo holds JSON values, read back with getAsString and getAsLong.
        assertEquals("恒生銀行", application.additionalInfo.get("bankName").getAsString());
        assertEquals(expiry + 1, application.additionalInfo.get("vehicleLicenseExpiryDate").getAsLong());
        assertEquals("Isuzu", application.additionalInfo.get("vehicleBrand").getAsString());
    }

    @Test
    public void contactRequestIsStored() {
        Outcome out = new Outcome();
        ContactUsApi.contactUs(RequestBuilder.build(RequestParam.of("phoneNumber", "61000003"),
                RequestParam.of("action", "1")), "61000003", "1", callback(ContactUsApi.ContactUsCallback.class, out));
        await(out, "onSuccess");
        // The backend stores each contact request as a map of its fields, and the list must hold
        // exactly this one request.
        assertEquals(List.of(Map.of("phoneNumber", "61000003", "action", "1")), backend.contactRequests);
    }

    @Test
    public void problemReportCarriesTheChineseReason() {
        String udid = DeviceInfo.provider.getUdid();
        Outcome out = new Outcome();
        // The reason is sent in the header and as an argument, and the stored map must contain
        // exactly the same text.
        ReportProblemApi.reportProblem(RequestBuilder.build(RequestParam.of("phoneNumber", "61000007"),
                        RequestParam.of("udid", udid), RequestParam.of("reason", REASON)),
                "61000007", udid, REASON, callback(ReportProblemApi.ReportProblemCallback.class, out));
        await(out, "onSuccess");
        assertEquals(List.of(Map.of("phoneNumber", "61000007", "udid", udid, "reason", REASON)),
                backend.unbindRequests);
    }
}
