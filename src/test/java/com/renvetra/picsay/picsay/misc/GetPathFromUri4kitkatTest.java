/*
 * Tests how GetPathFromUri4kitkat.getPath turns file, content and document URIs into file system
 * paths. A small ContentProvider is registered under both the media and downloads authorities, and
 * it answers only two ids. The three document authorities are registered with the package manager
 * as document providers before any call. Each test passes one URI and expects either the path the
 * provider holds or null.
 */
package com.renvetra.picsay.picsay.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetPathFromUri4kitkatTest {
    /** Media store and downloads as the device has them: item 7 is a photo, item 42 a download. */
    public static class Store extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String id = (selection == null) ? uri.getLastPathSegment() : args[0];
            // The columns follow the requested projection, so the single value lands in whatever
            // column was asked for. An id with no row gives an empty cursor, which the tests
            // expect to read back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Both the id and the path prefix must match. Item 7 asked for under any other path
            // therefore finds nothing.
            if ("7".equals(id) && uri.getPath().startsWith("/external/images/media")) {
                cursor.addRow(new Object[]{"/sdcard/DCIM/seven.jpg"});
            } else if ("42".equals(id) && uri.getPath().startsWith("/public_downloads")) {
                cursor.addRow(new Object[]{"/sdcard/Download/report.png"});
            }
            return cursor;
        }

        /**
         * Only query is used by the tests; the other operations return neutral values.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // One provider class serves both authorities, and query tells them apart by the URI path.
        Robolectric.setupContentProvider(Store.class, "media");
        Robolectric.setupContentProvider(Store.class, "downloads");
        for (String authority : new String[]{"com.android.externalstorage.documents",
                "com.android.providers.downloads.documents", "com.android.providers.media.documents"}) {
            ResolveInfo info = new ResolveInfo();
            info.providerInfo = new ProviderInfo();
            info.providerInfo.authority = authority;
            // Adds one ResolveInfo per authority for the documents-provider intent, so each
            // authority is known as a document provider.
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
        }
    }

    @Test
    public void fileUriGivesItsPathAndOtherSchemesNone() {
        assertEquals("/sdcard/DCIM/a.jpg", GetPathFromUri4kitkat.getPath(context, Uri.parse("file:///sdcard/DCIM/a.jpg")));
        // Schemes other than file and content give null, and so does a null URI.
        assertNull(GetPathFromUri4kitkat.getPath(context, Uri.parse("http://example.com/a.jpg")));
        assertNull(GetPathFromUri4kitkat.getPath(context, null));
    }

    @Test
    public void mediaStoreContentUriGivesDataColumn() {
        // For a plain content URI, the path is the provider's single column. Id 8 has no row, and
        // the authority nobody has no provider, so both give null.
        assertEquals("/sdcard/DCIM/seven.jpg", GetPathFromUri4kitkat.getPath(context, Uri.parse("content://media/external/images/media/7")));
        assertNull(GetPathFromUri4kitkat.getPath(context, Uri.parse("content://media/external/images/media/8")));
        assertNull(GetPathFromUri4kitkat.getPath(context, Uri.parse("content://nobody/files/7")));
    }

    @Test
    public void documentUrisOfTheThreeProviders() {
        // The test expects the document id image:7 to reach item 7 under the images path. With
        // video:7, Store returns no row.
        assertEquals("/sdcard/DCIM/seven.jpg", GetPathFromUri4kitkat.getPath(context,
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:7")));
        assertNull(GetPathFromUri4kitkat.getPath(context,
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "video:7")));
        // Download id 42 is answered under /public_downloads. A raw: document id is expected to
        // give null.
        assertEquals("/sdcard/Download/report.png", GetPathFromUri4kitkat.getPath(context,
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "42")));
        assertNull(GetPathFromUri4kitkat.getPath(context,
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:/x")));
        // A primary: id maps to the external storage directory followed by the rest of the id. Any
        // other volume id gives null.
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/b.jpg", GetPathFromUri4kitkat.getPath(context,
                DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/b.jpg")));
        assertNull(GetPathFromUri4kitkat.getPath(context,
                DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "1234-5678:DCIM/b.jpg")));
    }
}
