/*
 * Declares the Retrofit calls of the SSO service: two token grants, a role lookup, sign-out and
 * password reset. Each method takes its relative path with encoded = true, so slashes in the
 * configured path are kept as they are, and each takes a header map built per call.
 */
package app.ods.auth;

import java.util.List;
import java.util.Map;

import account.AuthResult;
import account.UserRole;
import responses.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The sign-in service: tokens, roles, sign-out and password reset. As in DriverApi, every method
 * gets its path from the caller (from the config) and a headers map per call.
 */
public interface SsoApi {
    /**
     * Form-encoded POST; the four fields make up the body, with grant_type chosen by the caller.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<AuthResult> token(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("grant_type") String grantType, @Field("username") String username, @Field("password") String password, @Field("udid") String udid);

    /**
     * Same form shape as token, but it carries only the grant type and the refresh token.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<AuthResult> refreshToken(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("grant_type") String grantType, @Field("refresh_token") String refreshToken);

    /**
     * GET, so username travels as a query parameter rather than as a form field.
     */
    @GET("{path}")
    Call<List<UserRole>> roles(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Query("username") String username);

    /**
     * Signs out the user of the Authorization header; no form fields.
     */
    @POST("{path}")
    Call<ApiResponse> logout(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers);

    /**
     * Form-encoded POST carrying username and driverId as fields.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResponse> resetPassword(@Path(encoded = true, value = "path") String path, @HeaderMap Map<String, String> headers, @Field("username") String username, @Field("driverId") String driverId);
}
