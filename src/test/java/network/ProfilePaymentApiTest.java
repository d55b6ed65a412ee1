/*
 * Covers the profile and payment calls that a signed-in driver makes. It checks the callback data
 * and the account or payment record that the backend keeps. signedIn logs in, then holds the
 * session's user name and the backend Account of DRIVER, which later assertions read directly
 * after each call. A phone change is tested as a sequence: register an SMS code, verify it, then
 * bind the phone.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import api.PaymentListApi;
import api.ods.PhoneUpdateApi;
import api.ods.PhotoUpdateApi;
import api.ods.PreferenceUpdateApi;
import api.ods.UserProfileApi;
import app.ods.api.SmsRegister;
import app.ods.api.SmsVerify;
import app.payment.DeliveryInfo;
import app.payment.OrderPayment;
import app.payment.PaymentDetailApi;
import app.session.UserHelper;
import backend.Account;
import c6.PaymentApi;
import profile.PreferenceData;
import request.RequestBuilder;
import request.RequestParam;

/** The profile and payment calls, each with the arguments its screen builds. */
public class ProfilePaymentApiTest extends ApiTest {

    private String user;
    private Account account;

    @Before
    public void signedIn() {
        signInApi();
        user = UserHelper.session.getUserName();
        // This is the backend's own account object, so changes made by later calls show up in its
        // fields without fetching it again.
        account = backend.accounts.get(DRIVER);
    }

    @Test
    public void profileIsLoaded() {
        Outcome out = new Outcome();
        UserProfileApi.getUserProfile(requestData("username", user), user, callback(UserProfileApi.UserProfileCallback.class, out));
        PreferenceData profile = (PreferenceData) await(out, "onProfileLoaded").arg(0);
        assertEquals("陳大文", profile.getName());
        // The profile must carry the account's exact update time and photo as stored.
        assertEquals(account.updateTime, profile.getUpdateTime());
        assertEquals(List.of("HK01", "KL01", "NT01"), profile.getPreferredWorkingDistricts());
        assertEquals(account.driverPhoto, profile.getDriverPhoto());
    }

    @Test
    public void newPhotoIsKept() {
        // The update time is read before the call, because the photo update must push it higher.
        long before = account.updateTime;
        Outcome out = new Outcome();
        PhotoUpdateApi.updatePhoto(requestData("username", user, "driverPhoto", "bmV3"), user, "bmV3",
                callback(PhotoUpdateApi.PhotoUpdateCallback.class, out));
        await(out, "onSuccess");
        assertEquals("bmV3", account.driverPhoto);
        assertTrue(account.updateTime > before);
    }

    @Test
    public void newPhoneIsVerifiedThenBound() {
        String phone = "98765432";
        Outcome sent = new Outcome();
        SmsRegister.register(requestData("phoneNumber", phone), phone, callback(SmsRegister.SmsRegisterCallback.class, sent));
        await(sent, "onSuccess");
        // The code is taken from the backend after registration has answered.
        String code = backend.smsCodes.get(phone);
        Outcome verified = new Outcome();
        // The first argument is 1 here, against 0 in the new-application flow of
        // ApplicationApiTest.
        SmsVerify.verify(1, requestData("phoneNumber", phone, "code", code), phone, code,
                callback(SmsVerify.SmsVerifyCallback.class, verified));
        await(verified, "onSuccess");

        Outcome bound = new Outcome();
        // Binding comes only after the verification succeeded, and the account then holds the new
        // number.
        PhoneUpdateApi.updatePhone(requestData("username", user, "phoneNumber", phone), user, phone,
                callback(PhoneUpdateApi.PhoneUpdateCallback.class, bound));
        await(bound, "onSuccess");
        assertEquals(phone, account.phoneNumber);
    }

    @Test
    public void workingPreferencesAreKept() {
        List<String> days = List.of("SAT", "SUN"), slots = List.of("TS3"), districts = List.of("NT02");
        Outcome out = new Outcome();
        // Only the days go into the header as a list; days, slots and districts all travel as
        // arguments, and each is stored as given.
        PreferenceUpdateApi.updatePreference(RequestBuilder.build(RequestParam.of("username", user),
                        RequestParam.ofList("preferredWorkingDays", days)), user, days, slots, districts,
                callback(PreferenceUpdateApi.PreferenceUpdateCallback.class, out));
        await(out, "onSuccess");
        assertEquals(days, account.preferredWorkingDays);
        assertEquals(slots, account.preferredWorkingTimeSlots);
        assertEquals(districts, account.preferredWorkingDistricts);
    }

    @Test
    public void paymentListIsNewestFirstForTheScreenAndTheBackgroundCheck() {
        Outcome screen = new Outcome();
        PaymentListApi.getPayments(requestData("username", user), user,
                callback(PaymentListApi.PaymentListCallback.class, screen, "onPaymentsLoaded"));
        List<DeliveryInfo> payments = list(await(screen, "onPaymentsLoaded").arg(0));
        assertEquals(7, payments.size());
        // Newest first means the first entry is P3001, which is still Processing.
        assertEquals("P3001", payments.get(0).getPaymentId());
        assertEquals("Processing", payments.get(0).getPaymentStatus());

        Outcome check = new Outcome();
        PaymentListApi.getPayments(requestData("username", user), user,
                callback(PaymentListApi.PaymentListCallback.class, check, "onPaymentListLoaded"));
        assertEquals(7, ((List<?>) await(check, "onPaymentListLoaded").arg(0)).size());
    }

    @Test
    public void paymentDetailCarriesRatesAndAdjustments() {
        Outcome out = new Outcome();
        PaymentDetailApi.fetchPayment(requestData("username", user, "carline", "C1901", "paymentId", "P3003"), user, "C1901", "P3003",
                callback(PaymentDetailApi.PaymentDetailCallback.class, out, "onSuccess"));
        OrderPayment payment = (OrderPayment) await(out, "onSuccess").arg(0);
        assertEquals("Completed", payment.getPaymentStatus());
        // Rate values are doubles compared within 0.001, and the adjustment rate keeps its
        // negative sign.
        assertEquals(490, payment.getRate(), 0.001);
        assertEquals(450, payment.getRateDetails().getBaseRate(), 0.001);
        assertEquals(-20, payment.getRateDetails().getAdjustment().getAdjustmentRate(), 0.001);
    }

    @Test
    public void completedPaymentIsAcknowledged() {
        Outcome out = new Outcome();
        PaymentApi.confirm(requestData("username", user, "carline", "C2005", "paymentId", "P3002"), user, "C2005", "P3002",
                callback(PaymentApi.PaymentConfirmCallback.class, out));
        // Only the backend's payment record is checked, for the Acknowledge status and a recorded
        // acknowledge time.
        await(out, "onSuccess");
        assertEquals("Acknowledge", backend.payments.get("P3002").status);
        assertTrue(backend.payments.get("P3002").acknowledgeTime > 0);
    }
}
