/*
 * Drives the API classes into their failure paths and checks which callback method finally
 * receives the outcome. The failure paths are revoked tokens, HTTP error codes, special business
 * codes, a stopped server and a slow reply. Each string array lists the methods that one screen's
 * callback overrides. Interface defaults that are not listed run as written and may forward the
 * outcome to another method. Each test sets the backend state first, then starts a call through a
 * small helper that sends an empty request header and returns the Outcome to await.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.ods.api.ApplicationApi;
import app.ods.api.SmsRegister;
import app.ods.api.UploadAdditionalInfo;
import app.ods.auth.LoginApi;
import app.ods.jobs.JobListApi;
import app.payment.PaymentDetailApi;
import api.PaymentListApi;
import api.ods.UserProfileApi;
import device.DeviceInfo;
import request.RequestBuilder;

/**
 * Where each outcome of a call ends, for callbacks overriding the names their screens override
 * (job list, profile, application result, login, phone forms, documents form, payment screens).
 */
public class ApiCallbackRoutingTest extends ApiTest {

    /**
     * An entry in "name/arity" form overrides only the overload with that many parameters, so
     * onError/1 leaves any other onError overload to run its default.
     */
    private static final String[] JOB_LIST = {"onJobListLoaded", "onHttpError", "onInvalidToken", "onNetworkError", "onError/1"};
    private static final String[] PROFILE = {"onProfileLoaded", "onHttpError", "onInvalidToken", "onNoNetwork", "onError/1"};
    private static final String[] RESULT = {"onSuccess", "onFailure/2", "onInvalidToken", "onNoNetwork", "onRequestError"};
    private static final String[] LOGIN_CHECK = {"onSuccess", "onError/2", "onNetworkError", "onInvalidToken", "onErrorMessage"};
    private static final String[] LOGIN = {"onSuccess", "onValidationError", "onError/2", "onErrorMessage", "onInvalidToken"};
    private static final String[] VERIFY_SMS = {"onSuccess", "onForbidden", "onPhoneTerminated", "onHttpError",
        "onTokenInvalid", "onNetworkUnavailable", "onException"};
    private static final String[] REGISTER_SMS = {"onSuccess", "onQuotaExceeded", "onForbidden", "onHttpError",
        "onInvalidToken", "onSessionExpired", "onNetworkError", "onError/1"};
    private static final String[] DOCUMENTS = {"onSuccess", "onHttpError", "onServerError/2", "onInvalidToken",
        "onNoConnection", "onTimeout", "onError/1"};
    private static final String[] PAYMENTS = {"onPaymentsLoaded", "onError/2", "onUnauthorized", "onNetworkError"};
    private static final String[] PAYMENT = {"onSuccess", "onError/1", "onInvalidToken", "onHttpError", "onNetworkError"};

    /**
     * The error text the backend is expected to send with its 500 and 503 replies; several
     * assertions compare it with the callback arguments.
     */
    private static final String DOWN = "服務暫時未能使用，請稍後再試";

    /**
     * Unlike profile and payment, the jobs, application and sms helpers take the overridden names
     * as arguments, so one test can imitate screens that override different subsets.
     */
    private Outcome jobs(String... overridden) {
        Outcome out = new Outcome();
        JobListApi.fetchJobList(RequestBuilder.build(), DRIVER, callback(JobListApi.JobListCallback.class, out, overridden));
        return out;
    }

    private Outcome profile() {
        Outcome out = new Outcome();
        UserProfileApi.getUserProfile(RequestBuilder.build(), DRIVER, callback(UserProfileApi.UserProfileCallback.class, out, PROFILE));
        return out;
    }

    private Outcome application(String phone, String... overridden) {
        Outcome out = new Outcome();
        ApplicationApi.checkApplication(RequestBuilder.build(), phone,
                callback(ApplicationApi.CheckApplicationCallback.class, out, overridden));
        return out;
    }

    private Outcome sms(String phone, String... overridden) {
        Outcome out = new Outcome();
        SmsRegister.register(RequestBuilder.build(), phone, callback(SmsRegister.SmsRegisterCallback.class, out, overridden));
        return out;
    }

    private Outcome documents(String phone) {
        Outcome out = new Outcome();
        // The form values are fixed, so the phone number and the backend's state decide which
        // DOCUMENTS method is reached.
        UploadAdditionalInfo.upload(RequestBuilder.build(), phone, "C6789012", 1L, "Isuzu", "2020", "EF9012", 2L, "地址",
                "YQ==", "a.jpg", "何志明", "024", "恒生銀行", "987654321", "Yg==", "b.jpg",
                callback(UploadAdditionalInfo.Callback.class, out, DOCUMENTS));
        return out;
    }

    private Outcome payment() {
        Outcome out = new Outcome();
        PaymentDetailApi.fetchPayment(RequestBuilder.build(), DRIVER, "C1901", "P3003",
                callback(PaymentDetailApi.PaymentDetailCallback.class, out, PAYMENT));
        return out;
    }

    @Test
    public void unauthorizedReachesTheInvalidTokenHandlers() {
        signInApi();
        // Emptying the backend's token map after sign-in leaves the session's access token unknown
        // to the server, so each call must be refused and routed to its invalid-token handler.
        backend.tokens.clear();
        await(jobs(JOB_LIST), "onInvalidToken");
        await(profile(), "onInvalidToken");
        Outcome payments = new Outcome();
        PaymentListApi.getPayments(RequestBuilder.build(), DRIVER, callback(PaymentListApi.PaymentListCallback.class, payments, PAYMENTS));
        // PAYMENTS has no onInvalidToken, so the payment list's refusal is expected in
        // onUnauthorized instead.
        await(payments, "onUnauthorized");
    }

    @Test
    public void httpErrorBringsTheServersMessageAndCode() {
        signInApi();
        // Keys are request paths mapped to the status the backend answers with. The codes asserted
        // below, 503 for the job list and 500 for the profile, must match these entries.
        backend.unavailable.put("ods/driver-status", 503);
        backend.unavailable.put("ods/driver/account", 500);
        backend.unavailable.put("ods/driver/by-phone", 503);
        Outcome list = await(jobs(JOB_LIST), "onHttpError");
        // arg(0) is the HTTP status and arg(1) is the server's message, in the order onHttpError
        // receives them.
        assertEquals(503, list.arg(0));
        assertEquals(DOWN, list.arg(1));
        assertEquals(500, await(profile(), "onHttpError").arg(0));
        // RESULT overrides the two-argument onFailure, so the application lookup's error arrives
        // there with the message as its second argument.
        assertEquals(DOWN, await(application("61000001", RESULT), "onFailure/2").arg(1));
        // No unavailable entry covers SMS registration; the short number 1234 alone makes the
        // server answer with an HTTP error that carries its own message.
        assertEquals("電話號碼不正確", await(sms("1234", REGISTER_SMS), "onHttpError").arg(1));

        // A screen with no HTTP handler gets the message as its error text.
        assertTrue(((String) await(jobs("onJobListLoaded", "onError/1"), "onError/1").arg(0)).contains(DOWN));
    }

    @Test
    public void specialCodesReachTheirOwnHandlers() {
        // Only the config is fetched here; these application-form calls run without signing in.
        fetchConfig();
        // The same 402 reply for this number lands in onError/2 for the login check and in
        // onFailure/2 for the result screen, because each lists a different two-argument handler.
        assertEquals(402, await(application("61999999", LOGIN_CHECK), "onError/2").arg(0));
        assertEquals(402, await(application("61999999", RESULT), "onFailure/2").arg(0));
        // The same registration call with the same number reaches onPhoneTerminated or
        // onQuotaExceeded, depending on which of the two names the callback overrides.
        await(sms("69999999", VERIFY_SMS), "onPhoneTerminated");
        await(sms("69999999", REGISTER_SMS), "onQuotaExceeded");
        Outcome forbidden = await(sms("61000007", VERIFY_SMS), "onForbidden");
        assertEquals(403, forbidden.arg(0));
        assertEquals("此電話號碼的申請已於其他裝置提交", forbidden.arg(1));
        // Setting paymentRequired on this stored application makes the documents upload fail with
        // 402, which DOCUMENTS receives through onHttpError along with the server's message.
        backend.applications.get("61000002").paymentRequired = true;
        Outcome deposit = await(documents("61000002"), "onHttpError");
        assertEquals(402, deposit.arg(0));
        assertEquals("請先繳付按金", deposit.arg(1));
    }

    @Test
    public void networkFailureReachesTheNoNetworkHandlers() {
        signInApi();
        // With the backend stopped, every request fails before any HTTP status exists, so only the
        // no-network style handlers can be reached.
        backend.stop();
        await(jobs(JOB_LIST), "onNetworkError");
        await(profile(), "onNoNetwork");
        // A null phone is the by-device lookup used in ApplicationApiTest; with the server stopped
        // it still has to end in onNoNetwork.
        await(application(null, RESULT), "onNoNetwork");
        await(sms("61234567", VERIFY_SMS), "onNetworkUnavailable");
        Outcome login = new Outcome();
        // LOGIN overrides no network handler, so the failure must surface in onErrorMessage with a
        // text that contains the asserted substring.
        LoginApi.login(DRIVER, PASSWORD, DeviceInfo.provider.getUdid(), callback(LoginApi.Callback.class, login, LOGIN));
        assertTrue(((String) await(login, "onErrorMessage").arg(0)).contains("網絡"));
    }

    @Test
    public void timeoutReachesTheScreensNetworkHandler() throws Exception {
        signInApi();
        // The read timeout is cut to 200 ms and the backend then waits 1000 ms before answering,
        // so both calls time out instead of getting a reply.
        shortReadTimeout();
        backend.delayMillis = 1000;
        await(payment(), "onNetworkError");
        // The timeout is expected in onNoConnection, not in the onTimeout that DOCUMENTS also
        // overrides.
        await(documents("61000001"), "onNoConnection");
    }
}
