package account;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a sign-in or token refresh. The session keeps its values in its name fields:
 * surname = access token, givenName = token type, organization = refresh token and userId = the
 * token's lifetime (expires_in).
 */
public class AuthResult {

    @SerializedName("access_token")
    private String surname;

    @SerializedName("token_type")
    private String givenName;

    @SerializedName("refresh_token")
    private String organization;

    @SerializedName("expires_in")
    private int userId;

    public String getSurname() {
        return surname;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getOrganization() {
        return organization;
    }

    public int getUserId() {
        return userId;
    }
}
