/*
 * Subclasses supply onBody and may override onErrorCode, and an instance is passed to
 * Call.enqueue. onResponse logs first, which reads the one-time error body into text. It then
 * checks in order for 401, the subclass hook, a missing error body, and the parsed error body. The
 * two static helpers also serve code that handles a Response directly.
 */
package callbacks;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import app.popup.Logger;
import errors.ErrorMessages;
import okhttp3.ResponseBody;
import responses.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Retrofit callback the app's API classes share. It logs every answer under the API's name
 * and ends each request in exactly one method of the caller's ApiCallback: a 2xx answer reaches
 * onBody, a 401 onUnauthorized, another HTTP error onServerError with the server's message or
 * onError, a timeout onTimeout, any other IOException onNetworkError.
 */
public abstract class ResponseHandler<T> implements Callback<T> {

    /**
     * Used as the log tag and in the ErrorMessages text for this API.
     */
    private final String apiName;
    private final ApiCallback callback;
    private final boolean bodyRead;

    /**
     * @param bodyRead true where a successful status with no body, such as 204, reports an empty
     *                 response instead of passing null on; false where any 2xx counts as done and
     *                 the body is logged but not read.
     */
    protected ResponseHandler(String apiName, ApiCallback callback, boolean bodyRead) {
        this.apiName = apiName;
        this.callback = callback;
        this.bodyRead = bodyRead;
    }

    /** A successful answer. */
    protected abstract void onBody(T body);

    /** An HTTP error other than 401 that the API class answers itself; true when it did. */
    protected boolean onErrorCode(int code, String errorString) {
        return false;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        int code = response.code();
        T body = response.body();

        // Logging has to come first: it reads the error body, which can be read once, and
        // errorString is then the only copy for onErrorCode and the parsing below.
        String errorString = logResponse(apiName, call, response);

        if (!response.isSuccessful()) {
            // 401 is checked before onErrorCode, so a subclass can never take over an unauthorized
            // answer.
            if (code == 401) {
                callback.onUnauthorized();
                return;
            }

            // A subclass that returns true has answered the callback itself; nothing else is
            // called for this response.
            if (onErrorCode(code, errorString)) {
                return;
            }

            if (response.errorBody() == null) {
                callback.onError(ErrorMessages.httpError(apiName, code));
                return;
            }

            // When reading the error body failed, errorString is null; Gson then returns null and
            // the generic HTTP error below is used.
            try {
                // success = true in an error body means the server explains the error in its
                // message.
                ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
                // An empty error body also parses to null, so "" gives the same HTTP error as a
                // missing body.
                if (apiResponse == null) {
                    callback.onError(ErrorMessages.httpError(apiName, code));
                } else if (apiResponse.isSuccess()) {
                    callback.onServerError(code, apiResponse.getMessage());
                } else {
                    callback.onError(ErrorMessages.unexpectedError(apiName));
                }
            } catch (JsonSyntaxException e) {
                callback.onError(ErrorMessages.httpError(apiName, code));
            }
            return;
        }

        // With bodyRead false a null body reaches onBody, so onBody must accept null in that mode.
        if (bodyRead && body == null) {
            callback.onError(ErrorMessages.emptyResponse(apiName));
            return;
        }

        onBody(body);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Every failure is logged at error level, ordinary network loss included.
        Logger.logException(t);
        // A timeout reports onTimeout, any other IOException onNetworkError, and every other
        // throwable the generic unexpected error.
        if (t instanceof SocketTimeoutException) {
            callback.onTimeout();
            return;
        }
        if (t instanceof IOException) {
            callback.onNetworkError();
            return;
        }
        callback.onError(ErrorMessages.unexpectedError(apiName));
    }

    /**
     * Logs an answer under the API's name and returns its error body as text, or null. The error
     * body can be read only once, so the returned text is the single copy for any parsing.
     */
    public static String logResponse(String apiName, Call<?> call, Response<?> response) {
        String errorString = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                // string() reads the body to its end and closes it; a read error is logged and
                // leaves errorString null.
                errorString = errorBody.string();
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
        // The body is logged through its toString, and the raw response gives the status line.
        Logger.logResponse(apiName, response.code(), response.body(), errorString, response.raw().toString(), call.request().url());
        return errorString;
    }

    /** The message of an error body, or null when it has none or cannot be parsed. */
    public static String messageOf(String errorString) {
        // Null text parses to null and non-JSON text throws, so both give null; a parsed body with
        // no message also gives null.
        try {
            ApiResponse apiResponse = new Gson().fromJson(errorString, ApiResponse.class);
            return apiResponse == null ? null : apiResponse.getMessage();
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
