/*
 * Shows the bundled asset photos in a swipeable pager, with titles and captions taken from
 * parallel string arrays, and lets the user toggle captions, share a photo or set it as wallpaper.
 * onCreate restores caption visibility, registers a wallpaper-changed receiver, wires
 * PhotoPagerAdapter into the pager and jumps to the index passed in the launching intent.
 * captionsVisible is the shared state: the adapter bakes it into new fragments, the page callbacks
 * reapply it to the pages in view, and the caption menu item pushes it to every live fragment
 * tracked in fragmentRefs. A wallpaper request goes through requestStoragePermission, then
 * setWallpaper, which either streams the asset into WallpaperManager or copies it to the public
 * Pictures folder, resolves a MediaStore URI and offers an attach-data chooser. wallpaperPending
 * ties that request to the success toast shown by WallpaperResultReceiver.
 */
package com.mivorio.dev660614.app731154;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery123045_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;
    int currentPosition = -1;

    /**
     * Set to 2 by requestStoragePermission, which is the code that onRequestPermissionsResult
     * handles in its case 2.
     */
    private int permissionRequestCode;
    /**
     * Always true here, so onCreate always honours an "index_position" extra in the launching
     * intent.
     */
    private boolean useIntentIndex = true;

    /**
     * Computed once per instance; it gates the wallpaper menu item, the wallpaper context item and
     * all of setWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isUnavailable();
    private boolean shareEnabled = true;
    private boolean captionsDefault = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or
     * unregistering will fail.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperResultReceiver();
    /**
     * Set just before a wallpaper is applied and cleared by the receiver or on failure, so only
     * wallpaper changes requested here raise the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initialisers run in declaration order, so captionsDefault is already set when this
     * copies it.
     */
    private boolean captionsVisible = captionsDefault;

    /**
     * Assigned in onCreate before the adapter exists, because getItem hands it to every fragment
     * it builds.
     */
    private SettingsManager photoHelper = null;

	private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Do inherited initialization tasks
	    initActivity();

        // A missing key defaults to true on restore, unlike the captionsDefault value used on a
        // fresh start.
        if (savedInstanceState != null)
        {
			// Restore caption state

			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else 
        {
            captionsVisible = captionsDefault;
        }

        photoHelper = SettingsManager.getInstance(this);

        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for system wallpaper-changed broadcasts so the toast can appear once the new
        // wallpaper is applied.
        this.registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        photoPager = (PhotoViewPager)findViewById(R.id.pager);
        // Converts a 16dp gap between pages into pixels; for example, at a density of 2.0 the
        // margin is 32px.
        photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		photoPager.setAdapter(pagerAdapter);
        // This activity receives the pager's onPageScrolled and onPageSelected callbacks, which keep
        // captions in sync while paging.
        photoPager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            int itemIndex = -1;
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            if (extras != null) {
                // -1 marks "no index supplied"; in that case the pager is left on the page it
                // chose itself.
                itemIndex = extras.getInt("index_position", -1);
            }

            if (itemIndex != -1) {
                photoPager.setCurrentPage(itemIndex, false);
            }
        }

        // Loads the content-slot banner into the layout's contentAdLayout container.
        AdBanner.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacement.Slot.CONTENT);
    }

    @SuppressLint({ "InlinedApi", "SdCardPath" })
    private Uri saveImageToGallery(int position, boolean saveAsWallpaperPrivateFolder) {
        File theFile = null;
        Uri fileUri = null;
        String filePath = getPhotoPath(position);

        if (filePath != "") {
            Uri assetFileUri = Uri.parse(filePath);

            if (assetFileUri != null) {
                // The extension runs from the last dot; for example, "sunset.jpg" gives base
                // "sunset.jpg" and extension ".jpg".
                String fileBaseName = assetFileUri.getLastPathSegment();
                String fileExtSeparator = ".";
                String fileExt = fileBaseName.substring(fileBaseName.lastIndexOf(fileExtSeparator));

                // In wallpaper mode the extension is kept and the base becomes "wallpaper", so
                // "sunset.png" is saved as "wallpaper.png", or as "wallpaper1.png" if that name is
                // taken.
                if (saveAsWallpaperPrivateFolder) {
                    if (fileBaseName != null && !"".equals(fileBaseName)) {
                        fileExt = fileBaseName.substring(fileBaseName.lastIndexOf(fileExtSeparator));
                        fileBaseName = "wallpaper";
                    }
                    else {
                        fileBaseName = "wallpaper";
                        fileExt = fileExtSeparator + "jpg";
                    }
                }
                else {
                    if (fileBaseName == null || "".equals(fileBaseName)) {
                        fileBaseName = "image";
                        fileExt = fileExtSeparator + "jpg";
                    }
                }

                File storageDir = null;

                // FROYO and later use the platform's public Pictures directory; older builds build
                // a Pictures path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    storageDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Anime Couple Wallpaper");
                }
                else {
                    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anime Couple Wallpaper" );
                }

                // The folder is created on demand the first time a photo is saved.
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }

                String storagePath = storageDir.getAbsolutePath();

                if (storagePath != null) {
                    String realFileUriPath = buildUniqueFileUri(storagePath,
                            fileBaseName,
                            fileExt);

                    if (realFileUriPath != null) {
                        fileUri = Uri.parse(realFileUriPath);

                        if (fileUri != null) {
                            theFile = new File(fileUri.getPath());
                        }
                    }
                }

                if (theFile != null) {
                    AssetManager am = getResources().getAssets();

                    try {
                        // Asset file descriptors are opened by the asset-relative path from
                        // getPhotoPath, not by the destination URI.
                        AssetFileDescriptor afd = am.openFd(filePath);
                        copyAssetToFile(afd, theFile);

                        // The scan request lets MediaStore learn about the new file; setWallpaper
                        // later looks the file up there by its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A missing or partial copy is not offered: setWallpaper goes on only
                        // when the file exists.
                        theFile.delete();
                    }
                }
            }
        }

        return fileUri;
    }

    private static String buildUniqueFileUri(String parentDir, String baseFileName, String fileExt) {
        String resolvedFileName = baseFileName + fileExt;
        File destinationFile = new File(parentDir, resolvedFileName);

        int n = 0;
        while (destinationFile.exists()) {
            n++;
            resolvedFileName = baseFileName + n + fileExt;
            destinationFile = new File(parentDir, resolvedFileName);
        }

        return "file://" + parentDir + File.separator + resolvedFileName;
    }


    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * This page callback does no work.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Positions outside 0..count-1 are ignored, which lets callers pass position + 1 on the last
     * page. instantiateItem returns the adapter's existing fragment for that position, or builds
     * one and records it in fragmentRefs.
     */
    @SuppressLint("NewApi")
    private void setFragmentCaptions(int position, boolean isVisible, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, position);

            if (fragment != null) {
                fragment.setCaptionVisible(isVisible, animate);
            }
        }
    }

    /**
     * Both the page at position and the one after it can be on screen during a swipe, so both get
     * the current caption state without animation.
     */
    @Override
    public void onPageScrolled(int position, float posOffset, int posOffsetPixels) {
        setFragmentCaptions(position, captionsVisible, false);
        setFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // The pager's cached current page view is cleared before the newly selected page's
        // captions are reapplied.
        photoPager.currentPageView = null;

        setFragmentCaptions(position, captionsVisible, false);
    }

	@Override
    protected void onResume() {
		super.onResume();
	}

	@Override
    protected void onStart() {
		super.onStart();
	}

	@Override
    protected void onStop() {
		super.onStop();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 2 is the request code that requestStoragePermission uses for the storage permission.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted, try the wallpaper save again
                    setWallpaper(photoPager.getCurrentItem());
                }
                // A denied or cancelled request leaves the wallpaper unset without any message.
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
	public void onSaveInstanceState(Bundle savedInstanceState)
    {
    	super.onSaveInstanceState(savedInstanceState);

    	if (savedInstanceState != null) 
        {
    		// The same "CaptionState" key is read in onCreate and in onRestoreInstanceState.
    		savedInstanceState.putBoolean("CaptionState", captionsVisible);
    	}
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	if (savedInstanceState != null)
    	{
    		// Uses the same default of true as onCreate when the key is absent.
    		captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    	}

        super.onRestoreInstanceState(savedInstanceState);
        
    }

    @Override
	protected void onPause()
    {
		super.onPause();
	}

    @Override
    protected String getActivityType() {
        return "Photo";
    }

    @Override
    protected boolean isAdEnabled() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery123045_activity_title);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Maps each unpinned detail style to its pinned counterpart; every other style is passed
     * through unchanged.
     */
    @Override
    protected int getThemeStyle() {
        int viewPagerBaseStyle = super.getThemeStyle();

        if (viewPagerBaseStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            viewPagerBaseStyle = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (viewPagerBaseStyle == R.style.DetailOverrides_UnpinnedNoImage) {
            viewPagerBaseStyle = R.style.DetailOverrides_PinnedNoImage;
        }

        return viewPagerBaseStyle;
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo_files array. fragmentRefs keeps a weak
     * reference per position so the caption toggle can reach live fragments without keeping
     * destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = null;
            Resources res = getResources();

            if (res != null) {
                // photo_titles and photo_captions must have at least as many entries as
                // photo_files, since getCount uses the photo_files length and i indexes all three
                // arrays.
                String[] photoFileNames = res.getStringArray(R.array.Gallery123045_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery123045_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery123045_photo_captions);

                if (photoFileNames != null && photoTitles != null && photoCaptions != null) {
                    // This folder prefix must match the one in getPhotoPath, because saving,
                    // sharing and wallpaper all rebuild asset paths from it.
                    fragment = PhotoViewerFragment.newInstance("Gallery123045/gallery_731154_660614_123045/" + photoFileNames[i],
                            photoTitles[i],
                            photoCaptions[i],
                            captionsVisible,
                            photoHelper);
                }
            }

			return fragment;
		}

		@Override
		public int getCount() {
			// The count is read from resources on every call, so it always tracks the photo_files
			// array.
			return getResources().getStringArray(R.array.Gallery123045_photo_files).length;
		}

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either the fragment already held for this position or a newly created
            // one.
            Object fragment = super.instantiateItem(container, position);

            if (fragment != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;

                // Any earlier reference for this position is cleared before being replaced, so the
                // map holds one entry per position.
                WeakReference<Fragment> oldRef = fragmentRefs.get(position);
                if (oldRef != null) {
                    oldRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
            }

            return fragment;
        }

        @Override
		public void destroyItem(ViewGroup container, int i, Object fragment) {
            // The map entry stays after its referent is cleared; later lookups then get null from
            // get(), which the caption loop skips.
            super.destroyItem(container, i, fragment);

            WeakReference<Fragment> oldRef = fragmentRefs.get(i);
            if (oldRef != null) {
                oldRef.clear();
            }
		}
	}

    /**
     * Returns the asset-relative path for position, or an empty string when position is outside
     * the photo_files array; callers treat that value as "no photo".
     */
    private String getPhotoPath(int position) {
        String[] photoFileNames = getResources().getStringArray(R.array.Gallery123045_photo_files);
        String photoPath = "";

        if (position >= 0 && position < photoFileNames.length && !"".equals(photoFileNames[position])) {
            photoPath = "Gallery123045/gallery_731154_660614_123045/" + photoFileNames[position];
        }

        return photoPath;
    }

    private final class WallpaperResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a wallpaper change started here shows the toast; clearing the flag limits it to
            // one toast per request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Two routes exist. Before GINGERBREAD, and when WallpaperSupport.supportsSetAs() is false, the
     * asset is streamed straight into WallpaperManager. Otherwise the photo is saved as a
     * "wallpaper" file, resolved to a MediaStore content URI and offered through an
     * ACTION_ATTACH_DATA chooser. If no activity handles that chooser, it uses WallpaperSupport's
     * fallback, or else the direct stream.
     */
    private void setWallpaper(int position) {
        Uri photoUri = null;

        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsSetAs()) {
                String photoPath = getPhotoPath(position);

                if (photoPath != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast that
                        // follows finds it set and shows the toast.
                        wallpaperPending = true;

                        InputStream is = getResources().getAssets().open(photoPath);

                        WallpaperManager wm = WallpaperManager.getInstance(this);

                        try {
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }
                    }
                    catch (IOException e1) {
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String photoPath = getPhotoPath(position);

                if (photoPath != "") {
                    // wallpaperEnabled is true on this route, so the copy is saved under the
                    // "wallpaper" base name.
                    Uri photoUriGallery = saveImageToGallery(position, wallpaperEnabled);

                    // Re-query now that we have the file landed on the system

                    File imageFile = new File(photoUriGallery.getPath());
                    String imageFilepath = imageFile.getAbsolutePath();

                    // Looks up the MediaStore row whose DATA column equals the saved file's
                    // absolute path, fetching only its _ID.
                    Cursor c = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { BaseColumns._ID },
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[] { imageFilepath },
                            null);

                    if (c != null && c.moveToFirst()) {
                        // For example, an _ID of 42 yields the external images content URI with
                        // "/42" appended.
                        int id = c.getInt(c.getColumnIndex(BaseColumns._ID));

                        photoUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (imageFile.exists()) {
                        // The scan broadcast is asynchronous, so the file may not be indexed yet;
                        // a row is then inserted directly with its path.
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATA, imageFilepath);

                        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }

                    if (c != null) {
                        c.close();
                    }

                    if (photoUri != null) {
                        Intent applyIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                        applyIntent.setDataAndType(photoUri, "image/*");
                        // The MIME type is given both on the intent and as a "mimeType" extra for
                        // receivers that read either one.
                        applyIntent.putExtra("mimeType", "image/*");

                        Intent chooserIntent = Intent.createChooser(applyIntent, getString(R.string.set_as_chooser_title));

                        // NEW_TASK lets the chosen app run in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // If no activity can handle the chooser, this tries WallpaperSupport's
                            // fallback first, then a direct stream of the asset into
                            // WallpaperManager.
                            if (WallpaperSupport.hasFallback()) {
                                WallpaperSupport.runFallback(this);
                            }
                            else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            wallpaperPending = true;

                                            InputStream is = getResources().getAssets().open(photoPath);

                                            WallpaperManager wm = WallpaperManager.getInstance(this);

                                            try {
                                                wm.setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                        } catch (IOException e1) {
                                            wallpaperPending = false;

                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException e2) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Streams the asset into targetFile in 8 KB chunks, writing only the bytes each read returned,
     * until read reports -1. IOExceptions are logged and rethrown so saveImageToGallery skips the
     * scan request. The streams are closed in finally, the input first and then the output.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File targetFile) throws IOException {
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        try
        {
            byte[] buffer = new byte[8192];
            int read;

            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            while( (read = in.read(buffer)) != -1 ){
                out.write(buffer, 0, read);
            }
        }
        catch (IOException ie) {
            ie.printStackTrace();
            throw ie;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException ie) {
                ie.printStackTrace();
                throw ie;
            }
        }
    }

    /**
     * Returns null when sharing is off or position has no photo. Otherwise it returns a chooser
     * wrapping an ACTION_SEND of image/jpeg whose stream is a content URI under the app's
     * FileAssetProvider authority followed by the asset path.
     */
    private Intent createShareIntent(int position)
    {
        Intent shareIntent = null;

        if (shareEnabled) {
            Intent intent = null;

            if (shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);

                intent.setType("image/jpeg");

                String fileName = getPhotoPath(position);
                if (fileName != "")
                {
                    // The asset path is appended as-is after the provider authority, so the
                    // provider resolves files by the same relative path used with AssetManager.
                    String assetUriString = "content://com.mivorio.dev660614.app731154.provider.FileAssetProvider/" + fileName;
                    Uri assetUri = Uri.parse(assetUriString);

                    intent.putExtra(Intent.EXTRA_STREAM, assetUri);
                }
                else
                {
                    intent = null;
                }

            }

            if (intent != null) {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }

            shareIntent = intent;
        }

        return shareIntent;
    }

    /**
     * With the storage permission already granted, this goes straight to setWallpaper for the
     * current page. Otherwise it shows a rationale dialog first when the system advises one, and
     * the outcome returns through onRequestPermissionsResult with code 2.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);

                // Only the positive button starts the permission request; the negative button
                // leaves the wallpaper unset.
                DialogInterface.OnClickListener permissionRequestListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery123045_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                // No button clicked
                                break;
                        }
                    }
                };

                android.support.v7.app.AlertDialog.Builder builder =
                        new android.support.v7.app.AlertDialog.Builder(this);

                // The same listener is given to both builder calls; its switch on which decides
                // whether anything happens.
                builder.setMessage(message)
                        .setPositiveButton(android.R.string.ok, permissionRequestListener)
                        .setNegativeButton(android.R.string.cancel, permissionRequestListener)
                        .create()
                        .show();

            } else {

                // Permission has not been granted; the request permission dialog will be shown

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
        else {
            setWallpaper(photoPager.getCurrentItem());
        }
    }

    /** Create and handle options menu events */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // With captionsDefault false the caption toggle is removed, so captions can then only
            // follow the saved or default state.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // The share item is added in code rather than inflated, and is always shown as an action
        // with its icon.
        if (shareEnabled) {
            MenuItem menuItem = menu.add(0,
                    R.id.share,
                    0,
                    R.string.options_menu_share);

            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Context items are told apart by group id (1 for wallpaper, 3 for share); their item
            // ids are all 0, and onContextItemSelected switches on the group.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                // The share item uses the page the pager is currently showing.
                startActivity(createShareIntent(photoPager.getCurrentItem()));
                return true;
            case R.id.set_as_wallpaper:
                // Setting wallpaper always passes through the permission check before setWallpaper
                // runs.
                requestStoragePermission();
                return true;
            case R.id.captions:
                // Only the visible page animates; every other live fragment is updated silently,
                // so pages swiped to later already match.
                captionsVisible = !captionsVisible;

                int currentItem = photoPager.getCurrentItem();

                setFragmentCaptions(currentItem,
                        captionsVisible,
                        true);

                // Positions whose fragment was destroyed or never built yield null and are
                // skipped; their next fragment picks up captionsVisible from getItem.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (fragRef != null ? fragRef.get() : null);

                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled;

        int currentItem = photoPager.getCurrentItem();

        // With no current page (-1), the selection is passed to the superclass.
        if (currentItem != -1) {
            switch(item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        requestStoragePermission();
                    }
                    break;
                case 2:
                    // Group 2 is consumed without any action.
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(currentItem);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            handled = true;
        }
        else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }
}
