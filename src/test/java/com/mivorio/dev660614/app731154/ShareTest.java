/*
 * Tests that the viewer menu, the grid context menu and the viewer's long-press menu each share a
 * photo through a chooser wrapping an image/jpeg ACTION_SEND. The stream in each case is a content
 * URI of the app's FileAssetProvider. The provider itself is tested too: it returns the asset's
 * bytes, its type and an OpenableColumns row. For a missing asset it fails with the URI in the
 * message and returns a row without a size. The readAll and chooseFromLongPressMenu helpers are
 * reused by WallpaperTest.
 */
package com.mivorio.dev660614.app731154;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * An expected URI is PROVIDER + FOLDER + file name, for example
     * ".../Gallery123045/gallery_731154_660614_123045/photo_03.jpg".
     */
    static final String PROVIDER = "content://com.mivorio.dev660614.app731154.provider.FileAssetProvider/";
    /**
     * The same path is the asset folder, so FOLDER + name also opens the raw asset for byte
     * comparison.
     */
    static final String FOLDER = "Gallery123045/gallery_731154_660614_123045/";

    static Uri sharedStream(Activity activity) {
        // Takes the next started activity off the shadow's queue, so each call checks the most
        // recent share only.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The real send intent travels inside the chooser as EXTRA_INTENT; its EXTRA_STREAM is the
        // URI the callers compare.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1, then closes the stream, so callers
        // pass streams they no longer need.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Long-presses the photo of the given page and chooses an item (0 wallpaper, 1 share) of its context menu. */
    static void chooseFromLongPressMenu(Gallery123045_Content viewer, int position, int item) {
        // A true result means a long-click listener on the photo handled the press and opened the
        // menu dialog.
        assertTrue(PhotoViewerTest.page(viewer, position).findViewById(R.id.photo).performLongClick());
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The menu must have exactly two entries: wallpaper at 0 and share at 1.
        assertEquals(2, items.getAdapter().getCount());
        shadowOf(items).performItemClick(item);
    }

    @Test
    public void viewerAndGridShareThePhotoAsAProviderUri() {
        Gallery123045_Content viewer = PhotoViewerTest.openViewer(1).get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // The viewer opened at index 1 shares photo_02.jpg, since positions count from 0 and file
        // names from 01.
        assertEquals(Uri.parse(PROVIDER + FOLDER + "photo_02.jpg"), sharedStream(viewer));

        Gallery123045 index = Robolectric.buildActivity(Gallery123045.class).setup().get();
        // In the grid's context menu, group 3 is the share group and the item id is the photo
        // position, so id 3 shares photo_04.jpg.
        RoboMenuItem share = new RoboMenuItem(3);
        share.setGroupId(3);
        assertTrue(index.onContextItemSelected(share));
        assertEquals(Uri.parse(PROVIDER + FOLDER + "photo_04.jpg"), sharedStream(index));
    }

    @Test
    public void aLongPressOnTheViewerPhotoSharesIt() {
        Gallery123045 index = Robolectric.buildActivity(Gallery123045.class).setup().get();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2).performClick();
        Gallery123045_Content viewer = Robolectric.buildActivity(Gallery123045_Content.class,
                shadowOf(index).getNextStartedActivity()).setup().get();

        chooseFromLongPressMenu(viewer, 2, 1);
        assertEquals(Uri.parse(PROVIDER + FOLDER + "photo_03.jpg"), sharedStream(viewer));
    }

    @Test
    public void providerServesTheAssetAndItsRow() throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + FOLDER + "photo_03.jpg");
        byte[] asset = readAll(RuntimeEnvironment.getApplication().getAssets().open(FOLDER + "photo_03.jpg"));

        assertEquals("image/jpeg", resolver.getType(uri));
        // The provider's stream must match the asset byte for byte, read through the same readAll
        // helper.
        assertArrayEquals(asset, readAll(resolver.openInputStream(uri)));
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_03.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            // Besides the two OpenableColumns, the row carries the MIME type in column 2 and the
            // file name again in column 3.
            assertEquals("image/jpeg", row.getString(2));
            assertEquals("photo_03.jpg", row.getString(3));
        }
    }

    @Test
    public void missingAssetFailsWithTheUriAndHasNoSize() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + FOLDER + "missing.jpg");
        // Opening a missing asset must throw FileNotFoundException with "Unable to open " plus the
        // URI.
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + uri, e.getMessage());
        }
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            // The row for a missing asset drops the SIZE column but still gives its name in column
            // 0.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(row.moveToFirst());
            assertEquals("missing.jpg", row.getString(0));
        }
    }
}
