/*
 * onStart and onFinish are empty hooks. Each chain's last step is an empty onServerError(String).
 * So unless a caller overrides some method on a chain, every failure ends silently there.
 */
package callbacks;

/**
 * Outcomes shared by every ODS call. The API classes call the first name of each group below
 * (onUnauthorized, onServerError(int, String) or onApiError(int, String), onError(String),
 * onTimeout or onNetworkError); each default passes the outcome on to the next name, so it stops
 * at the first one the caller overrides. The last name of every group ends in onError(String), so
 * no outcome is lost.
 */
public interface ApiCallback {

    default void onStart() {
    }

    default void onFinish() {
    }

    // 401

    default void onUnauthorized() {
        onInvalidToken();
    }

    default void onInvalidToken() {
        onTokenInvalid();
    }

    default void onTokenInvalid() {
        onSessionExpired();
    }

    default void onSessionExpired() {
        // The fixed message, ending in "(HTTP 401)", continues down the message-only chain.
        onError("登入已過期，請重新登入。(HTTP 401)");
    }

    // HTTP error with the server's message

    default void onServerError(int code, String message) {
        onHttpError(code, message);
    }

    default void onApiError(int code, String message) {
        onHttpError(code, message);
    }

    default void onHttpError(int code, String message) {
        // This two-argument onError is a separate overload; overriding onError(String) alone
        // catches it only after onFailure turns it into a message.
        onError(code, message);
    }

    default void onError(int code, String message) {
        onFailure(code, message);
    }

    default void onFailure(int code, String message) {
        // A null message becomes fixed text that ends with the code; for code 500 the text ends in
        // "(HTTP 500)".
        onError(message != null ? message : "伺服器錯誤，請稍後再試。(HTTP " + code + ")");
    }

    // Message only

    default void onError(String message) {
        onException(message);
    }

    default void onException(String message) {
        onErrorMessage(message);
    }

    default void onErrorMessage(String message) {
        onFailure(message);
    }

    default void onFailure(String message) {
        onRequestError(message);
    }

    default void onRequestError(String message) {
        onServerError(message);
    }

    /**
     * The end of every chain; a caller must override this or an earlier method to see a failure at
     * all.
     */
    default void onServerError(String message) {
    }

    // Transport

    default void onTimeout() {
        // Timeouts go into the no-network chain, so without an override they look the same as a
        // lost connection.
        onNetworkError();
    }

    default void onNetworkError() {
        onNoNetwork();
    }

    default void onNoNetwork() {
        onNoConnection();
    }

    default void onNoConnection() {
        onNetworkUnavailable();
    }

    default void onNetworkUnavailable() {
        onError("網絡連線失敗，請檢查網絡後再試。");
    }
}
