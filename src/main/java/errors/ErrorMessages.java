/*
 * Builds error strings in Traditional Chinese and tags each with the API name; message() adds the
 * same tag to text the caller supplies. For example, httpError("GetJob", 500) ends with "(GetJob
 * HTTP 500)".
 */
package errors;

/**
 * User-visible texts for the failures the API classes report through onError(String). Each text
 * ends with the API name (and the HTTP status where there is one), so a reported message can be
 * traced to its call.
 */
public class ErrorMessages {

    public static String httpError(String api, int code) {
        return "伺服器錯誤，請稍後再試。(" + api + " HTTP " + code + ")";
    }

    public static String unexpectedError(String api) {
        return "發生未知錯誤，請稍後再試。(" + api + ")";
    }

    public static String emptyResponse(String api) {
        return "伺服器沒有回傳資料，請稍後再試。(" + api + ")";
    }

    public static String message(String api, String text) {
        return text + " (" + api + ")";
    }
}
