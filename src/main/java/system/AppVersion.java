/*
 * Reads the installed package's manifest versionCode and versionName through PackageManager,
 * turning a failed lookup into 0 or an empty string.
 */
package system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version of the installed app, as declared in its manifest (versionCode / versionName).
 */
public final class AppVersion {
    private AppVersion() {
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null marks a failed lookup; both getters map it to their default.
            return null;
        }
    }

    /** The installed versionCode, or 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The installed versionName, or "" when it cannot be read. */
    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // versionName can be null in PackageInfo, so a missing name also yields "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
