/*
 * Downloads the app's update package with OkHttp to a fixed file in the cache directory, then asks
 * the system installer to open it. update builds the request, and the OkHttp callback thread
 * writes the file through save. install then runs on the main thread via a Handler. Every outcome,
 * including a bad download URL, reaches the listener through that Handler.
 */
package system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import config.AppConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the new version of the app from the download URL of the config's update info, hands it
 * to the system installer and reports the outcome to its listener on the main thread.
 */
public final class AppUpdater {

    /** Outcome of {@link #update(Activity, Listener)}, always called on the main thread. */
    public interface Listener {
        void onUpdateSuccess();

        void onUpdateFailed(Exception e);
    }

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private AppUpdater() {
    }

    public static void update(final Activity activity, final Listener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Always the same path, cache/update/update.apk, so each download overwrites the previous
        // one.
        final File target = new File(new File(activity.getCacheDir(), "update"), "update.apk");
        final Request request;
        try {
            // A malformed URL, or a null anywhere in the config lookup, throws a RuntimeException
            // here. Posting it keeps this failure on the main thread like every other outcome.
            request = new Request.Builder().url(AppConfig.config.getUpdateInfo().getDownloadUrl()).build();
        } catch (RuntimeException e) {
            main.post(() -> listener.onUpdateFailed(e));
            return;
        }
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onUpdateFailed(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // Any non-2xx status counts as failure; for example, a 404 gives "Download
                    // failed: HTTP 404". The try-with-resources closes the body on every path.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("Download failed: HTTP " + response.code());
                    }
                    // The file is written here on OkHttp's callback thread, so the main thread
                    // only runs install.
                    save(body.byteStream(), target);
                    main.post(() -> install(activity, target, listener));
                } catch (IOException e) {
                    main.post(() -> listener.onUpdateFailed(e));
                }
            }
        });
    }

    private static void save(InputStream in, File target) throws IOException {
        File dir = target.getParentFile();
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // FileOutputStream truncates any earlier file; the loop copies in 8 KiB chunks until read
        // returns -1.
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static void install(Activity activity, File apk, Listener listener) {
        try {
            // The authority must match a FileProvider declared for this package whose paths cover
            // the cache file; otherwise getUriForFile throws IllegalArgumentException, which is
            // caught below.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, APK_MIME_TYPE)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            listener.onUpdateFailed(e);
            return;
        }
        // Success means only that the installer was launched, not that the new version was
        // installed.
        listener.onUpdateSuccess();
    }
}
