/*
 * Resolves a picked Uri to a path in three stages. From API 19 on, document Uris are split by
 * their document id and routed by authority. Other content Uris are queried for their data column,
 * and file Uris yield their own path. Cases the code cannot place return null, and every provider
 * query goes through getDataColumn.
 */
package com.renvetra.picsay.picsay.misc;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri that a gallery pick returns into a file path: file Uris, MediaStore content Uris
 * and, from KitKat on, document Uris of the media, external storage and downloads providers.
 * Returns null where no path can be had.
 */
public class GetPathFromUri4kitkat {

    public static String getPath(final Context context, final Uri uri) {
        if (context == null || uri == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);
            // A document id has the form type:rest. For example, "primary:DCIM/a.jpg" splits into
            // {"primary", "DCIM/a.jpg"} and leads to the external storage directory plus
            // "/DCIM/a.jpg". An id with no colon, or with two colons, gives an array that the
            // length checks in the storage and media branches reject.
            final String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume has a known path.
                if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length == 2) {
                // The first part picks the MediaStore table and the second is the _id matched
                // through the selection argument: "image:17" queries the external images table for
                // _id 17. Any type other than image, video or audio leaves contentUri null and
                // yields null.
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return (contentUri == null) ? null
                        : getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            // A document Uri from any other authority, or one that failed the checks above, ends
            // here with null. It never falls through to the plain content-scheme query below.
            return null;
        }

        // A content Uri that is not a document is queried as it stands, with no selection, and the
        // first row's data column is taken.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * The _data column of the first row the query gives, or null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        // try-with-resources closes the cursor on every exit, including the early return. Any
        // exception from the query, or from getColumnIndexOrThrow when the provider has no data
        // column, becomes null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
