/*
 * Builds the header map for a request from the session's authorization value, the device udid and
 * the given access token, sent as ods.
 */
package app.headers;

import app.session.UserHelper;

import java.util.HashMap;
import java.util.Map;

import device.DeviceInfo;

public class HeaderUtils {
    public static Map<String, String> buildHeaders(String accessToken) {
        Map<String, String> headers = new HashMap();
        headers.put("Authorization", UserHelper.session.getAuthorization());
        headers.put("udid", DeviceInfo.provider.getUdid());
        headers.put("ods", accessToken);
        return headers;
    }
}
