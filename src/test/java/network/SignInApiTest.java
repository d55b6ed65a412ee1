/*
 * Tests the sign-in calls: login, token refresh, role and status checks, logout and password
 * reset. Each is checked against the session that UserHelper holds and the backend's token and
 * account stores. Most tests sign in first, while password reset needs only the config. Each
 * callback lists the methods its screen overrides, so a failure has to land in one of those
 * methods.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import account.ForgetPasswordApi;
import api.account.LogoutApi;
import app.ods.api.UserStatusApi;
import app.ods.auth.LoginApi;
import app.ods.auth.TokenRefreshApi;
import app.ods.auth.UserRoleApi;
import app.ods.model.UserStatusResponse;
import app.session.UserHelper;
import device.DeviceInfo;
import request.RequestBuilder;
import request.RequestParam;

/** The sign-in calls, each as its screen makes it (login screen, profile's sign-out, forgotten password). */
public class SignInApiTest extends ApiTest {

    @Test
    public void loginFillsTheSessionAndAWrongPasswordIsRefused() {
        // signInApi leaves the session filled from the login reply, and each field is compared
        // with the token that the backend issued for DRIVER.
        signInApi();
        String access = UserHelper.session.getAccessToken();
        assertEquals(DRIVER, backend.tokens.get(access).username());
        assertEquals("Bearer", UserHelper.session.getTokenType());
        assertEquals(backend.tokens.get(access).refreshToken(), UserHelper.session.getRefreshToken());
        assertEquals(3600, UserHelper.session.getExpiresIn());
        assertEquals(DRIVER, UserHelper.session.getUserName());

        Outcome out = new Outcome();
        LoginApi.login(DRIVER, "wrong", DeviceInfo.provider.getUdid(), callback(LoginApi.Callback.class, out,
                "onSuccess", "onValidationError", "onError/2", "onErrorMessage", "onInvalidToken"));
        // A wrong password must reach onValidationError with the server's message, not the general
        // onError/2.
        assertEquals("用戶名稱或密碼不正確", await(out, "onValidationError").arg(0));
    }

    @Test
    public void tokenRefreshReplacesTheTokens() {
        signInApi();
        String before = UserHelper.session.getAccessToken();
        Outcome out = new Outcome();
        // Refresh uses the session's refresh token, and on success it must replace the session's
        // access token.
        TokenRefreshApi.refresh(UserHelper.session.getRefreshToken(), callback(TokenRefreshApi.Callback.class, out,
                "onSuccess", "onErrorMessage", "onError/2", "onInvalidToken"));
        await(out, "onSuccess");
        assertNotEquals(before, UserHelper.session.getAccessToken());
        assertTrue(backend.tokens.containsKey(UserHelper.session.getAccessToken()));
        // The old access token is removed from the backend, so only the new one remains known.
        assertFalse(backend.tokens.containsKey(before));
    }

    @Test
    public void rolesAndStatusAreLoadedAfterLogin() {
        signInApi();
        Outcome roles = new Outcome();
        UserRoleApi.checkRole(UserHelper.session.getUserName(), callback(UserRoleApi.Callback.class, roles,
                "onSuccess", "onError/2", "onErrorMessage", "onNetworkError", "onInvalidToken"));
        await(roles, "onSuccess");
        // A successful role check must set the ODS role flag in the session.
        assertTrue(UserHelper.session.hasOdsUserRole());

        // Changing the stored status after login shows that fetchStatus returns the server's
        // current value.
        backend.accounts.get(DRIVER).status = "Suspended";
        Outcome status = new Outcome();
        // This header is built from an explicit RequestParam array with DRIVER, while the argument
        // uses the session's user name.
        UserStatusApi.fetchStatus(RequestBuilder.build(new RequestParam[]{RequestParam.of("username", DRIVER)}),
                UserHelper.session.getUserName(), callback(UserStatusApi.Callback.class, status,
                        "onSuccess", "onError/2", "onErrorMessage", "onNetworkError", "onInvalidToken"));
        assertEquals("Suspended", ((UserStatusResponse) await(status, "onSuccess").arg(0)).getStatus());
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() {
        signInApi();
        String access = UserHelper.session.getAccessToken();
        Outcome out = new Outcome();
        LogoutApi.logout(callback(LogoutApi.LogoutCallback.class, out,
                "onSuccess", "onHttpError", "onInvalidToken", "onNoNetwork", "onError/1"));
        await(out, "onSuccess");
        // After logout the backend no longer knows the access token that the session held.
        assertFalse(backend.tokens.containsKey(access));
    }

    @Test
    public void passwordResetSetsANewPassword() {
        fetchConfig();
        Outcome out = new Outcome();
        // Both name arguments are the same here, DRIVER for a known account and nobody for an
        // unknown one below.
        ForgetPasswordApi.requestReset(DRIVER, DRIVER, callback(ForgetPasswordApi.ForgetPasswordCallback.class, out,
                "onSuccess", "onHttpError", "onSessionExpired", "onError/1"));
        await(out, "onSuccess");
        // The new password is the one the backend recorded for this reset, and it differs from
        // PASSWORD.
        assertEquals(backend.passwordResets.get(DRIVER), backend.accounts.get(DRIVER).password);
        assertNotEquals(PASSWORD, backend.accounts.get(DRIVER).password);

        Outcome unknown = new Outcome();
        ForgetPasswordApi.requestReset("nobody", "nobody", callback(ForgetPasswordApi.ForgetPasswordCallback.class,
                unknown, "onSuccess", "onHttpError", "onSessionExpired", "onError/1"));
        // An unknown name is answered with 404, which arrives through onHttpError with the code
        // first.
        assertEquals(404, await(unknown, "onHttpError").arg(0));
    }
}
