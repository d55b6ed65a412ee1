/*
 * Fetches a driver's account data from the ODS service, stores its session token and hands the
 * data to a callback. getUserProfile resolves a DriverApi service and the account URL from the
 * config, builds headers from the token and enqueues the request. A successful response is parsed
 * as PreferenceData, while an error response is parsed as ApiResponse to pick out a server
 * message. Every HTTP response is logged, and each request ends in one UserProfileCallback method.
 */
package api.ods;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import api.DriverApi;
import app.headers.HeaderUtils;
import app.popup.Logger;
import callbacks.ApiCallback;
import config.AppConfig;
import errors.ErrorMessages;
import network.ApiClientFactory;
import profile.PreferenceData;
import responses.ApiResponse;
import storage.ProfileStore;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
        // The request carries only userId plus the token headers; the account URL comes from the
        // config at call time.
        var call = api.getDriverAccount(url, HeaderUtils.buildHeaders(token), userId);

        // The call runs asynchronously, so getUserProfile returns before the profile or any error
        // is delivered.
        call.enqueue(new Callback<>() {
            @Override
            public void onResponse(Call<PreferenceData> call, Response<PreferenceData> response) {
                int code = response.code();
                // body is a PreferenceData for 2xx responses and null otherwise; errorBody is set
                // only for non-2xx responses.
                var body = response.body();
                var error = response.errorBody();

                // Stays null when there is no error or error.string() throws IOException; both cases
                // are still logged below.
                String errorString = null;
                if (error != null) {
                    try {
                        // string() reads and consumes the whole error body, so the text is kept
                        // for both the log and the parse below.
                        errorString = error.string();
                    } catch (IOException e) {
                        Logger.logException(e);
                    }
                }

                // Logging runs first, so the response is recorded even when it later ends in an
                // empty-response error.
                Logger.logResponse("ODSGetUserProfileAPI", code, body, errorString, response.raw().toString(),
                        call.request().url());

                if (!response.isSuccessful()) {
                    // 401 is reported as unauthorized before any attempt to parse the error body.
                    if (code == 401) {
                        callback.onUnauthorized();
                        return;
                    }
                    if (error == null) {
                        // For example, a 404 with no error body gives
                        // ErrorMessages.httpError("ODSGetUserProfileAPI", 404).
                        callback.onError(ErrorMessages.httpError("ODSGetUserProfileAPI", code));
                        return;
                    }

                    try {
                        // Error bodies are parsed as ApiResponse, not PreferenceData; a null
                        // errorString makes fromJson return null and ends in the unexpected-error
                        // branch.
                        ApiResponse errorBody = new Gson().fromJson(errorString, ApiResponse.class);
                        // Only a parsed body with isSuccess() true passes its message to
                        // onApiError; anything else gives the generic error.
                        if (errorBody != null && errorBody.isSuccess()) {
                            callback.onApiError(code, errorBody.getMessage());
                        } else {
                            callback.onError(ErrorMessages.unexpectedError("ODSGetUserProfileAPI"));
                        }
                    } catch (JsonSyntaxException ex) {
                        // A body that is not valid JSON is reported by status code alone.
                        callback.onError(ErrorMessages.httpError("ODSGetUserProfileAPI", code));
                    }
                    return;
                }

                // A 2xx response can still have no body; that case is reported instead of passing
                // null to onProfileLoaded.
                if (body == null) {
                    callback.onError(ErrorMessages.emptyResponse("ODSGetUserProfileAPI"));
                    return;
                }

                // The token is saved before onProfileLoaded runs, so the store is updated first; a
                // null token is passed to save as it is.
                ProfileStore.save(body.getSessionToken());

                // data is non-null here because of the check above.
                callback.onProfileLoaded(body);
            }

            @Override
            public void onFailure(Call<PreferenceData> call, Throwable t) {
                // Reached when there is no HTTP response at all; the cause is logged before
                // classification.
                Logger.logException(t);
                // IOException means a transport failure and maps to onNetworkError; other
                // throwables fall through to the unexpected error.
                if (t instanceof IOException) {
                    callback.onNetworkError();
                    return;
                }

                callback.onError(ErrorMessages.unexpectedError("ODSGetUserProfileAPI"));
            }
        });
    }

    /**
     * Adds the profile delivery method; the error methods called above come from ApiCallback.
     */
    public interface UserProfileCallback extends ApiCallback {

        void onProfileLoaded(PreferenceData data);

    }

}
