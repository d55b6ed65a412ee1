/*
 * Keeps one device id in a static provider, which init loads once and saves back so later app
 * starts reuse the same id.
 */
package device;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import config.PreferenceStore;

/**
 * The device id sent as the "udid" header and in the sign-in and device forms. init() takes the
 * id kept in the preferences, else the system's ANDROID_ID, else a new random id, and keeps it, so
 * the same device always sends the same id. The id is never null: before init() a random one is
 * made and used.
 */
public class DeviceInfo {

    private static final String KEY_UDID = "DEVICE_UDID";

    public static final DeviceInfo provider = new DeviceInfo();

    private String udid;

    public static void init(Context context) {
        String id = PreferenceStore.getString(context, KEY_UDID, "");
        if (id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString();
            }
            // Saved once, so a later init reads it back and does not ask the system again.
            PreferenceStore.putString(context, KEY_UDID, id);
        }
        provider.udid = id;
    }

    /**
     * Synchronized so that two early callers cannot each create a different random id; an id made
     * here is never saved, and a later init replaces it.
     */
    public synchronized String getUdid() {
        if (udid == null) {
            udid = UUID.randomUUID().toString();
        }
        return udid;
    }
}
