package app.session;

import app.popup.StringUtils;

import model.BaseModel;

import account.UserRole;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder for the signed-in user's credentials, tokens, roles and account status. String
 * fields start empty rather than null, and the roles list is created once and cleared in place.
 */
public class UserSession extends BaseModel {

    private String userName = "";
    private String password = "";
    private String accessToken = "";
    private String tokenType = "";
    private String refreshToken = "";
    private int expiresIn = 0;
    private List<UserRole> roles = new ArrayList<>();
    private String status = "";

    public UserSession() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getPassword() {
        return password;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * The Authorization header value: token type and access token. Joins with a single space even
     * when a part is empty, so a cleared session yields " ".
     */
    public String getAuthorization() {
        return getTokenType() + ' ' + getAccessToken();
    }

    public String getTokenType() {
        return tokenType;
    }

    public List<UserRole> getRoles() {
        return roles;
    }

    public String getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * True only when some role's name is exactly "ODS_USER", case-sensitive. A null role list,
     * null roles and empty names are skipped rather than thrown on.
     */
    public boolean hasOdsUserRole() {
        if (roles != null) {
            for (UserRole role : roles) {
                if (role != null) {
                    if (!StringUtils.isEmpty(role.getName())) {
                        if (role.getName().equals("ODS_USER")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isSuspended() {
        // Exact, case-sensitive match; an empty status is neither suspended nor terminated.
        return !StringUtils.isEmpty(status) && status.equals("Suspended");
    }

    public boolean isTerminated() {
        return !StringUtils.isEmpty(status) && status.equals("Terminated");
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
