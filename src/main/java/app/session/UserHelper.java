/*
 * Static helpers that read and write one shared UserSession. The set methods copy tokens, roles
 * and credentials into memory only, while clearAuthTokens and clearCredentials also blank the
 * matching preference keys when given a context. Both credential methods keep LoginStore's user
 * name in step with the session's.
 */
package app.session;

import android.content.Context;

import app.popup.Logger;

import java.util.List;

import login.LoginStore;

import account.AuthResult;

import account.UserRole;

import config.PreferenceStore;

public class UserHelper {

    /**
     * Single session instance shared by every caller of these helpers; it is never replaced, only
     * changed in place.
     */
    public static final UserSession session = new UserSession();

    /**
     * Resets the session's tokens and roles and blanks the stored ones. Username, password and
     * status are left as they are. Preferences are written only when a context is given.
     */
    public static void clearAuthTokens(Context context) {
        session.setAccessToken("");
        session.setTokenType("");
        session.setRefreshToken("");
        session.setExpiresIn(0);
        session.getRoles().clear();
        if(context != null) {
            PreferenceStore.putString(context, "SSO_CURRENT_ACCESS_TOKEN", "");
            PreferenceStore.putString(context, "SSO_CURRENT_TOKEN_TYPE", "");
            PreferenceStore.putString(context, "SSO_REFRESH_TOKEN", "");
        }
    }

    /**
     * Blanks the user name and password in memory and, with a context, in preferences;
     * LoginStore's user name is cleared even when the context is null.
     */
    public static void clearCredentials(Context context) {
        session.setUserName("");
        session.setPassword("");
        if(context != null) {
            PreferenceStore.putString(context, "SSO_CURRENT_USER_NAME", "");
            PreferenceStore.putString(context, "SSO_CURRENT_PASSWORD", "");
        }

        LoginStore.setUserName("");
    }

    public static void clearAccountStatus() {
        session.setStatus("");
    }

    /**
     * Leaves expiresIn and roles unchanged and writes nothing to preferences.
     */
    public static void setTokens(String accessToken, String tokenType, String refreshToken) {
        session.setAccessToken(accessToken);
        session.setTokenType(tokenType);
        session.setRefreshToken(refreshToken);
    }

    /**
     * Clears and refills the session's existing list, so anyone holding that list sees the new
     * roles; each role name is then logged.
     */
    public static void setRoles(List<UserRole> roles) {
        session.getRoles().clear();
        session.getRoles().addAll(roles);
        for (UserRole role : session.getRoles()) {
            Logger.log("UserHelper", "User role: " + role.getName());
        }
    }

    /**
     * Unlike setTokens, this also copies expiresIn; nothing is persisted.
     */
    public static void updateSession(AuthResult authResult) {
        session.setAccessToken(authResult.getAccessToken());
        session.setTokenType(authResult.getTokenType());
        session.setRefreshToken(authResult.getRefreshToken());
        session.setExpiresIn(authResult.getExpiresIn());
    }

    /**
     * Hands LoginStore the value just stored, so both hold the same user name.
     */
    public static void setCredentials(String userName, String password) {
        session.setUserName(userName);
        session.setPassword(password);
        LoginStore.setUserName(session.getUserName());
    }
}
