package app.session;

import app.popup.StringUtils;

import model.BaseModel;

import account.UserRole;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder for the signed-in user's identity, credentials, roles and account status. String
 * fields start empty rather than null, and the roles list is created once and cleared in place.
 */
public class UserSession extends BaseModel {

    private String userName = "";
    private String password = "";
    private String surname = "";
    private String givenName = "";
    private String organization = "";
    private int userId = 0;
    private List<UserRole> roles = new ArrayList<>();
    private String status = "";

    public UserSession() {
    }

    public String getSurname() {
        return surname;
    }

    public int getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public String getOrganization() {
        return organization;
    }

    /**
     * Joins with a single space even when a part is empty, so a cleared session yields " ".
     */
    public String getFullName() {
        return getGivenName() + ' ' + getSurname();
    }

    public String getGivenName() {
        return givenName;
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

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
