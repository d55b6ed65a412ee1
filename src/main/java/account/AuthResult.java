/*
 * Holds the token fields of an authentication response. Gson fills each field by the snake_case
 * JSON name in its annotation, and the class offers getters only, with no setters.
 */
package account;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a sign-in or token refresh; UserHelper.updateSession copies it into the session.
 */
public class AuthResult {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * An int, so a response with no expires_in key leaves it at 0.
     */
    @SerializedName("expires_in")
    private int expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }
}
