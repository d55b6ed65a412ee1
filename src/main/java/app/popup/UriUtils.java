package app.popup;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriUtils {

    /**
     * Extracts absolute path from the given {@link Uri} instance. The path may not exist for a non-local, non-accessible
     * {@link Uri} instance.
     *
     * @param context context
     * @param uri Uri instance to be parsed
     *
     * @return Absolute file path from given URI or {@code null} if given {@link Uri} is not local
     */
    public static String getPath(final Context context, Uri uri) {

        // These stay null except for media documents, where they filter the collection by row id.
        String selection = null;
        String[] selectionArgs = null;

        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Document IDs are taken as "prefix:relativePath". splits[1] throws if there is no
                // colon.
                final String[] splits = docId.split(":");

                // The prefix before the colon is not consulted; the path is always built under
                // getExternalStorageDirectory().
                return Environment.getExternalStorageDirectory() + "/" + splits[1];
            }
            // DownloadsProvider
            else if (isDownloadsDocument(uri)) {

                final String id = DocumentsContract.getDocumentId(uri);
                // Only a numeric document ID names a public download; any other ID (such as
                // "raw:..." or "msf:...") keeps the document URI.
                if (id.matches("\\d+")) {
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                }
            }
            // MediaProvider
            else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                // For any other type the URI stays the document URI, yet the _id selection below
                // is still applied.
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[] { split[1] };
            }
        }

        // Download and media URIs reach this branch after being rewritten above.
        if ("content".equalsIgnoreCase(uri.getScheme())) {

            String[] projection = { "_data" };
            try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow("_data");
                    // Returns null when no row matches. The cursor is closed on every path.
                    if (cursor.moveToFirst()) {
                        return cursor.getString(columnIndex);
                    }
                }
            }
            catch (Exception e) {
                Logger.logException(e);
            }
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // file: URIs already carry the path.
            return uri.getPath();
        }

        // Any other scheme, a failed query or an empty cursor ends here with null.
        return null;
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

}
