package api.ods;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import api.DriverApi;
import app.headers.HeaderUtils;
import app.popup.Logger;
import callbacks.ApiCallback;
import config.AppConfig;
import errors.ErrorUtils;
import network.ApiClientFactory;
import profile.PreferenceData;
import responses.ApiResult;
import storage.ProfileStore;

import v9.f0_2;

/**
 * API to get the user's profile data
 */
public class UserProfileApi {

    /**
     * Fetches the user's profile
     */
    public static void getUserProfile(String token, String userId, UserProfileCallback callback) {
        var api = ApiClientFactory.create("ODS").service(DriverApi.class);
        var url = AppConfig.INSTANCE.getConfig().getDriverAccountUrl();
        var call = api.getDriverAccount(url, HeaderUtils.buildHeaders(token), userId);

        call.D(new v9.d_2<>() {
            @Override
            public void b(v9.b_2<PreferenceData> call, f0_2<PreferenceData> response) {
                int code = response.b();
                var body = response.a();
                var error = response.d();

                // Stays null when there is no error or error.m() throws IOException; both cases
                // are still logged below.
                String errorString = null;
                if (error != null) {
                    try {
                        errorString = error.m();
                    } catch (IOException e) {
                        Logger.logException(e);
                    }
                }

                Logger.logResponse("ODSGetUserProfileAPI", code, body, errorString, response.g().toString(),
                        call.c().e());

                if (!response.e()) {
                    // A 401 goes to onUnauthorized before any attempt to parse the error body.
                    if (code == 401) {
                        callback.onUnauthorized();
                        return;
                    }
                    // With no error body there is nothing to parse, so only the HTTP code is
                    // reported.
                    if (error == null) {
                        callback.onError(ErrorUtils.http("ODSGetUserProfileAPI", code));
                        return;
                    }

                    try {
                        // Gson returns null for a null or empty errorString, which falls into the
                        // generic error branch.
                        ApiResult errorBody = new Gson().fromJson(errorString, ApiResult.class);
                        if (errorBody != null && errorBody.isSuccess()) {
                            callback.onApiError(code, errorBody.getMessage());
                        } else {
                            callback.onError(ErrorUtils.generic("ODSGetUserProfileAPI"));
                        }
                    } catch (JsonSyntaxException ex) {
                        // An unparsable error body is reported by HTTP code, the same as a missing
                        // one.
                        callback.onError(ErrorUtils.http("ODSGetUserProfileAPI", code));
                    }
                    return;
                }

                // Checked first, so a missing body never reaches ProfileStore or onProfileLoaded.
                if (body == null) {
                    callback.onError(ErrorUtils.missingBody("ODSGetUserProfileAPI"));
                    return;
                }

                // Saved before the callback runs, so onProfileLoaded already sees the stored
                // session token.
                ProfileStore.save(body.getSessionToken());

                callback.onProfileLoaded(body);
            }

            @Override
            public void a(v9.b_2<PreferenceData> call, Throwable t) {
                Logger.logError(t);
                // Only an IOException counts as a network error; any other throwable gets the
                // generic error.
                if (t instanceof IOException) {
                    callback.onNetworkError();
                    return;
                }

                callback.onError(ErrorUtils.generic("ODSGetUserProfileAPI"));
            }
        });
    }

    public interface UserProfileCallback extends ApiCallback {

        void onProfileLoaded(PreferenceData data);

    }

}
