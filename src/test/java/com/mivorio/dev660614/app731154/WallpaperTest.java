/*
 * Tests the wallpaper action. Choosing it from the grid copies the photo asset into a "Anime
 * Couple Wallpaper" folder under public Pictures and opens a set-as chooser, and an empty photo
 * entry is neither exported nor shared. Without the storage permission the app requests it, and a
 * later grant resumes the same photo; when a rationale is advised, the viewer first asks in a
 * dialog. When no set-as activity exists, the asset is streamed to WallpaperManager, and only the
 * change that follows is toasted. Two test doubles support this: RecordingWallpaperManager keeps
 * the streamed bytes, and LegacyMediaProvider, registered under the media store authority in
 * setUp, records inserted file paths.
 */
package com.mivorio.dev660614.app731154;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.RecordingWallpaperManager.class)
public class WallpaperTest {
    /**
     * The export writes to public external storage, which on the app's targets needs this
     * permission; the tests grant or deny it per case.
     */
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Robolectric's own WallpaperManager shadow cannot load at SDK 35; this one records the stream. */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Static, so a test can read it after the app's call through the system service; setUp
         * resets it to null so no bytes leak between tests.
         */
        static byte[] wallpaper;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            // Reads the whole stream, so the test can compare it with the asset byte for byte.
            wallpaper = ShareTest.readAll(data);
            return 1;
        }
    }

    /** The media store of the Android versions that this app targets, which take a row's _data path. */
    public static class LegacyMediaProvider extends ContentProvider {
        /**
         * A row id is a path's index plus 1, so the first inserted path becomes row 1 in both
         * insert and query.
         */
        final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
            // Matches only on the first selection argument as a path, ignoring the selection text;
            // an unknown path yields an empty cursor.
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[] { paths.indexOf(args[0]) + 1 });
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // Returns the collection URI with the new size appended; after the first insert that
            // is ".../1", the same id query reports for that path.
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }
    }

    /** An index whose photo list has an empty entry at position 1. */
    public static class IndexWithAnEmptyEntry extends Gallery123045 {
        private Resources resources;

        @Override
        public Resources getResources() {
            // Builds the wrapping Resources once and caches it, so every call returns the same
            // instance and the override stays in force.
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] names = super.getStringArray(id);
                        // Only the photo file array is altered; the other arrays, such as the
                        // index file names, pass through unchanged.
                        if (id == R.array.Gallery123045_photo_files) {
                            // Read from resources, an empty item is a string of its own, not the "" constant.
                            names[1] = new String();
                        }
                        return names;
                    }
                };
            }
            return resources;
        }
    }

    private Application app;
    private File folder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The folder the tests expect exports in; the empty-entry and permission tests check that
        // it stays absent or empty.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Anime Couple Wallpaper");
        RecordingWallpaperManager.wallpaper = null;
        // Registers a new recording provider under MediaStore.AUTHORITY for each test, so media
        // store calls from the app reach LegacyMediaProvider.
        Robolectric.buildContentProvider(LegacyMediaProvider.class).create(MediaStore.AUTHORITY);
    }

    private byte[] asset(String name) throws IOException {
        return ShareTest.readAll(app.getAssets().open(ShareTest.FOLDER + name));
    }

    private static RoboMenuItem wallpaperItem(int position) {
        RoboMenuItem item = new RoboMenuItem(position);
        // Group 1 is the wallpaper group of the grid's context menu, and the item id is the photo
        // position.
        item.setGroupId(1);
        return item;
    }

    private static void assertAttachChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals("image/*", attach.getStringExtra("mimeType"));
    }

    @Test
    public void gridExportsThePhotoAndOffersSetAs() throws IOException {
        shadowOf(app).grantPermissions(PERMISSION);
        Gallery123045 index = Robolectric.buildActivity(Gallery123045.class).setup().get();

        index.onContextItemSelected(wallpaperItem(1));

        // Position 1 exports photo_02.jpg under the name wallpaper.jpg.
        assertArrayEquals(asset("photo_02.jpg"), ShareTest.readAll(new FileInputStream(new File(folder, "wallpaper.jpg"))));
        assertAttachChooser(shadowOf(index).getNextStartedActivity());

        index.onContextItemSelected(wallpaperItem(2));
        // The second export must not overwrite the first, so it is expected as wallpaper1.jpg.
        assertArrayEquals(asset("photo_03.jpg"), ShareTest.readAll(new FileInputStream(new File(folder, "wallpaper1.jpg"))));
    }

    @Test
    public void anEmptyPhotoEntryIsNeitherExportedNorShared() {
        shadowOf(app).grantPermissions(PERMISSION);
        Gallery123045 index = Robolectric.buildActivity(IndexWithAnEmptyEntry.class).setup().get();

        index.onContextItemSelected(wallpaperItem(1));
        // Choosing the empty entry writes nothing: the folder either was never created or has no
        // files.
        assertTrue(!folder.exists() || folder.list().length == 0);
        RoboMenuItem share = new RoboMenuItem(1);
        share.setGroupId(3);
        index.onContextItemSelected(share);
        // Sharing the empty entry must start no activity at all.
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void permissionIsRequestedAndTheGrantGoesOnWithTheSamePhoto() throws IOException {
        Gallery123045 index = Robolectric.buildActivity(Gallery123045.class).setup().get();
        index.onContextItemSelected(wallpaperItem(3));
        // Without the permission the grid requests it with code 2 and exports nothing yet.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertTrue(!folder.exists() || folder.list().length == 0);

        // An empty grant array counts as not granted, so nothing is written.
        index.onRequestPermissionsResult(2, new String[] { PERMISSION }, new int[0]);
        assertTrue(!folder.exists() || folder.list().length == 0);

        shadowOf(app).grantPermissions(PERMISSION);
        // A result of 0 is PERMISSION_GRANTED; the export then resumes for the remembered position
        // 3, giving photo_04.jpg.
        index.onRequestPermissionsResult(2, new String[] { PERMISSION }, new int[] { 0 });
        assertArrayEquals(asset("photo_04.jpg"), ShareTest.readAll(new FileInputStream(new File(folder, "wallpaper.jpg"))));

        // Where the system advises a rationale, the viewer asks first; only the positive button requests.
        shadowOf(app).denyPermissions(PERMISSION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        Gallery123045_Content viewer = PhotoViewerTest.openViewer(0).get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work that the dialog buttons post before the request is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsActivityTheAssetIsStreamedAndOnlyThatChangeIsToasted() throws IOException {
        shadowOf(app).grantPermissions(PERMISSION);
        // With activity checking on, an intent with no matching activity cannot be started, so the
        // set-as path fails and the app streams the asset to WallpaperManager.
        shadowOf(app).checkActivities(true);
        Gallery123045_Content viewer = PhotoViewerTest.openViewer(2).get();

        // A wallpaper change before the app has set one must show no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // Entry 0 of the long-press menu is the wallpaper action, on page 2, which is
        // photo_03.jpg.
        ShareTest.chooseFromLongPressMenu(viewer, 2, 0);
        assertArrayEquals(asset("photo_03.jpg"), RecordingWallpaperManager.wallpaper);

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The first change after the app's own set shows the success toast once.
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // A further change broadcast must not toast again, so the count stays at 1.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
