/*
 * Turns photos into the Base64 JPEG text the backend takes and manages the files the camera
 * writes. Every input first goes through toPath; decode then reads the file and can turn it
 * upright from its EXIF orientation, scaled resizes it, and toBase64 encodes it. A bad image
 * raises IllegalArgumentException in the compress methods but yields null in loadBitmap. All
 * members are static and no state is kept.
 */
package app.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.talterio.android.hktvsubcontractor.main.Subcontractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Photo files for the camera, and the compression of picked or captured photos into the Base64 JPEG
 * text the backend takes. Inputs may be plain paths or "file:" uri strings.
 */
public class ImageUtils {
    /**
     * JPEG quality used by compressToBase64, which takes no quality parameter.
     */
    private static final int BASE64_QUALITY = 80;

    private ImageUtils() {
    }

    /**
     * A new empty JPEG file in the app's pictures folder (covered by the file provider paths), or
     * null when it cannot be created.
     */
    public static File createImageFile() {
        Subcontractor app = Subcontractor.getInstance();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is not available, so internal app
        // storage is used instead.
        if (dir == null) {
            dir = app.getFilesDir();
        }
        // The second-precision stamp alone could repeat; createTempFile adds a unique part, so two
        // shots in the same second still get different files.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            return File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Scales the photo down to fit maxWidth x maxHeight and returns it as Base64 JPEG of the given
     * quality; with fixRotation the EXIF orientation is applied first.
     *
     * @throws IllegalArgumentException when the input is not a readable image
     */
    public static String compressImage(String uriOrPath, int maxWidth, int maxHeight, int quality, boolean fixRotation) {
        Bitmap bitmap = decode(uriOrPath, fixRotation);
        // Never enlarges, because the smaller fit ratio is capped at 1; e.g. 4000x3000 into
        // 1280x1280 gives min(0.32, 0.4267) = 0.32, so 1280x960, while an 800x600 photo keeps its
        // size.
        double scale = Math.min(1.0, Math.min((double) maxWidth / bitmap.getWidth(), (double) maxHeight / bitmap.getHeight()));
        return toBase64(scaled(bitmap, scale, scale), quality);
    }

    /**
     * Scales the photo by the given width and height ratios and returns it as Base64 JPEG.
     *
     * @throws IllegalArgumentException when the input is not a readable image
     */
    public static String compressToBase64(String uriOrPath, double widthRatio, double heightRatio, boolean fixRotation) {
        return toBase64(scaled(decode(uriOrPath, fixRotation), widthRatio, heightRatio), BASE64_QUALITY);
    }

    /** Decodes a path, a "file:" uri string or Base64 image text; null when none of them works. */
    public static Bitmap loadBitmap(String source) {
        if (StringUtils.isBlank(source)) {
            return null;
        }
        String path = toPath(source);
        // A source that names no existing file is tried as Base64 text, using the original string
        // rather than the converted path.
        if (new File(path).isFile()) {
            return BitmapFactory.decodeFile(path);
        }
        try {
            byte[] bytes = Base64.decode(source, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not an image; Base64.decode throws
            // IllegalArgumentException on malformed text, which is caught below.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Lets the media scanner index the photo so it shows in the gallery. */
    public static void addToGallery(Activity activity, String uriOrPath) {
        MediaScannerConnection.scanFile(activity, new String[]{toPath(uriOrPath)}, new String[]{"image/jpeg"}, null);
    }

    /** Deletes the photo file. */
    public static void deleteImage(Activity activity, String uriOrPath) {
        File file = new File(toPath(uriOrPath));
        if (file.exists() && !file.delete()) {
            Logger.log("ImageUtils", "Cannot delete " + file);
        }
    }

    private static String toPath(String uriOrPath) {
        if (uriOrPath != null && uriOrPath.startsWith("file:")) {
            // Uri parsing also undoes percent escapes, e.g. "%20" in the path becomes a space.
            return Uri.parse(uriOrPath).getPath();
        }
        return uriOrPath;
    }

    private static Bitmap decode(String uriOrPath, boolean fixRotation) {
        String path = toPath(uriOrPath);
        // A null path and an unreadable file both end in the exception, so callers never receive a
        // null bitmap.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IllegalArgumentException("Cannot read image: " + uriOrPath);
        }
        if (fixRotation) {
            int degrees = rotationOf(path);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // Rotation creates a new, filtered bitmap; width and height swap for 90 and 270
                // degrees.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    private static int rotationOf(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations, and files without the tag, are left as
                // they are.
                default:
                    return 0;
            }
        } catch (IOException e) {
            Logger.logException(e);
            // An unreadable EXIF block means no rotation, not a failed decode.
            return 0;
        }
    }

    private static Bitmap scaled(Bitmap bitmap, double widthRatio, double heightRatio) {
        // Rounding can give 0 for tiny images or small ratios, and createScaledBitmap rejects a
        // zero size, so each side is at least 1 pixel; e.g. width 3 at ratio 0.1 gives round(0.3)
        // = 0, raised to 1.
        int width = Math.max(1, (int) Math.round(bitmap.getWidth() * widthRatio));
        int height = Math.max(1, (int) Math.round(bitmap.getHeight() * heightRatio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static String toBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // NO_WRAP keeps the encoded text on one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
