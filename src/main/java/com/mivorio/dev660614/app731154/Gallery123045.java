/*
 * Shows photo thumbnails from bundled assets in a grid and lets the user open, share or set a
 * photo as wallpaper. onCreate sizes the grid from the display, and PhotoGridAdapter binds each
 * cell by asking a SettingsManager for the drawable keyed by the thumbnail's asset path. Tapping a
 * cell opens the content activity at that index, while a long press builds a context menu whose
 * item id carries the position. Sharing sends a content URI that FileAssetProvider resolves, and
 * setting wallpaper may first request storage permission, keeping the position in pendingPosition
 * until onRequestPermissionsResult. The export then copies the asset to public Pictures storage,
 * registers it with the media store and offers an attach-data chooser, and the code writes through
 * WallpaperManager when no app answers the chooser.
 */
package com.mivorio.dev660614.app731154;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery123045 extends MivorioActivity {

	private int selectedIndex = NONE_SELECTED;
	/**
	 * Fixed when the activity is constructed; it gates both the wallpaper menu entry and
	 * setAsWallpaper.
	 */
	private boolean canSetWallpaper = !WallpaperSupport.isUnavailable();
	private boolean canShare = true;

	PhotoGridAdapter adapter;
    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;

	/**
	 * getAdapterPosition returns -1 (RecyclerView.NO_POSITION) for an unbound holder, so such menu
	 * items go to the superclass instead of being handled.
	 */
	private static final int NONE_SELECTED = -1;

	/**
	 * -1 means not yet resolved; onCreate fills it from MenuNavigation only while it is still -1.
	 */
	int contentMode = -1;

	@Override
	protected final boolean hasCustomTitle() {
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery123045_activity_title);
	}

	@Override
	protected final boolean isAdEnabled() {
		return sharedHelper.isEnabled(this, "none");
	}	

	/**
	 * A single static helper shared by every instance decides whether ads show, using the key
	 * "none".
	 */
	private static MivorioActivity.AdHelper sharedHelper = new MivorioActivity.AdHelper();

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean retValue = true;
		// onCreateContextMenu stores the adapter position as the item id, and the group id selects
		// the action: 1 for wallpaper, 3 for share.
		int position = item.getItemId();
		if ( NONE_SELECTED != position ) {
			switch (item.getGroupId()) {
			case 3:
				if ( canShare ) {
					Intent intent;
					if ( canShare ) {
						intent = new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						// The path is appended to the provider authority, so FileAssetProvider
						// strips the leading slash and opens exactly this asset.
						final String path = getAssetPath(position);
						if ( "" != path ) {
							intent.putExtra(Intent.EXTRA_STREAM, Uri
									.parse("content://com.mivorio.dev660614.app731154.provider.FileAssetProvider/"
											+ path));
							// Wrapping the send intent in a chooser shows the app picker with the
							// share_using title each time.
							intent = Intent.createChooser(intent,
									getString(R.string.share_using));
						}
						else {
							intent = null;

						}
					}
					else {
						intent = null;
					}
					if (null != intent) {
						startActivity(intent);
					}
				}
				break;
			// No menu item is added with group 2 in this class, so this case does nothing.
			case 2:
				break;
			case 1:
				if ( canSetWallpaper ) {
					// Request code 2 matches the case in onRequestPermissionsResult; the position
					// is kept in fields because the grant arrives in a later callback.
					final int request = 2;
					pendingRequestCode = request;
					pendingPosition = position;
					if ( PackageManager.PERMISSION_GRANTED != android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
						// When the user has refused before, an explanation dialog comes first;
						// only its OK button requests the permission, and Cancel drops the
						// request.
						if ( ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
							final String message = getString(R.string.file_save_permission_request);
							final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

								@Override
								public final void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery123045.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode );
										break;

									default:
										break;
									}
								}
							};
							new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
						} else {
							ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE}, request );
						}
					} else {
						// Permission already held, so the wallpaper flow starts immediately.
						setAsWallpaper(position);
					}
				}
				break;
			default:
				retValue = super.onContextItemSelected(item);
				break;
			}

		}
		else {
			retValue = super.onContextItemSelected(item);
		}
		return retValue;
	}

	/**
	 * Held in a field so that onDestroy unregisters the same instance that onCreate registered.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();

	private final class WallpaperResultReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Toasts only while wallpaperSet has been raised by a direct WallpaperManager write,
			// and lowers it so one write gives one toast.
			if (wallpaperSet) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSet = false;
			}
		}
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter );

		if (contentMode == -1) {
			contentMode = MenuNavigation.findActivityIndex(this);
		}
		initActivity();

		recycler = (RecyclerView) findViewById(R.id.recycler);
        if ( null != recycler ) {
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Columns: display width over a third of the smaller display side, rounded up; thumbnails then share the width evenly.
			final int cellSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			final int wholeColumns = display.getWidth() / cellSize;
			// Example: a 1080x1920 display gives cellSize min(360, 640) = 360, 1080/360 = 3
			// exactly, so 3 columns of 360 px; a 1920x1080 display gives cellSize 360, 1920/360 =
			// 5.33, so 6 columns of 320 px.
			this.columns = wholeColumns < ((double) display.getWidth() / cellSize) ? wholeColumns + 1 : wholeColumns;
			this.thumbnailSize = display.getWidth() / columns;

			recycler.setHasFixedSize(true);

			// layoutType is always LAYOUT_TYPE_GRID in this class; the list and default branches
			// both fall back to a LinearLayoutManager.
			switch ( layoutType ) {
			case LAYOUT_TYPE_LIST:
				recycler.setLayoutManager( layoutManager = new LinearLayoutManager(this));
				break;

			case LAYOUT_TYPE_GRID:
				recycler.setLayoutManager( layoutManager = new GridLayoutManager(this, columns));
				break;

			default:
				recycler.setLayoutManager( layoutManager = new LinearLayoutManager(this));
				break;
			}

			adapter = new PhotoGridAdapter(this);

			if (layoutType == LAYOUT_TYPE_GRID) {
				// Spacing between cells is added only in grid mode.
				recycler.addItemDecoration(new ItemSpacingDecoration(this));
			}

			recycler.setAdapter( adapter );
        }
        AdBanner.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.Slot.CONTENT);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with registerReceiver in onCreate; without it the receiver
		// would outlive the activity.
		unregisterReceiver( wallpaperReceiver );
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	int pendingRequestCode;
	private int pendingPosition;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Uses the position saved before the request; a denial or cancelled request is
					// ignored without a message.
					setAsWallpaper(pendingPosition);
				}
				return;

			default:
				break;
		}
		// Only request codes other than 2 reach the superclass.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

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

	private static final int LAYOUT_TYPE_GRID = 1;
	private static final int LAYOUT_TYPE_LIST = 0;

	private boolean wallpaperSet = false;
	private int thumbnailSize = 0;
	private int columns = 0;

	private int layoutType = LAYOUT_TYPE_GRID;

	private Uri exportImage(int position, boolean isWallpaper) {
		final String path = getAssetPath( position );
		final Uri sourceUri;
		Uri targetUri = null;
		File targetFile = null;
		if ( "" != path ) {
			// The asset path is parsed as a relative URI only to take its last segment, for
			// example "photo.jpg".
			sourceUri = Uri.parse( path );
			if ( null != sourceUri ) {
				String targetFileName = sourceUri.getLastPathSegment();
				String targetExtension = targetFileName
						.substring(targetFileName.lastIndexOf("."));
				// For wallpaper only the base name changes: "photo.jpg" is saved as "wallpaper"
				// plus ".jpg", and uniqueFilePath then numbers it if needed.
				if (isWallpaper) {
					if (null != targetFileName && !"".equals(targetFileName)) {
						targetExtension = targetFileName.substring(targetFileName.lastIndexOf("."));
						targetFileName = "wallpaper";
					}
					else {
						targetFileName = "wallpaper";
						targetExtension = ".jpg";
					}
				}
				else if (null == targetFileName || "".equals(targetFileName)) {
					targetFileName = "image";
					targetExtension = ".jpg";
				}

				final File externalTargetDirectory;
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
					externalTargetDirectory = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), File.separator + "Anime Couple Wallpaper" );
				} else {
					externalTargetDirectory = new File( Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anime Couple Wallpaper" );
				}
				if ( !externalTargetDirectory.exists() ) {
					// The folder is created on the first export.
					externalTargetDirectory.mkdirs();
				}
				final String externalPathName = externalTargetDirectory.getAbsolutePath();
				final String preferredTargetUri;
				if ( null != externalPathName ) {
					preferredTargetUri = uniqueFilePath(externalPathName,
							targetFileName, targetExtension);
				}
				else {
					preferredTargetUri = null;
				}
				if ( null != preferredTargetUri ) {
					targetUri = Uri.parse(preferredTargetUri);
					if ( null != targetUri ) {
						targetFile = new File(targetUri.getPath());
					}
					else {
						targetFile = null;
					}
				}
				if (null != targetFile) {
					try {
					    // The copy reads through openFd, the same uncompressed asset access
					    // FileAssetProvider relies on.
					    copyStream( getResources().getAssets().openFd( path ), targetFile );
					    // Asks the media scanner to index the new file so that galleries, and the
					    // media store lookup in setAsWallpaper, can find it.
					    sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri ) );
					} catch (IOException e) {
							e.printStackTrace();
							// A missing or partial copy is not offered as wallpaper.
							targetFile.delete();
					}
				}
			}
		}
		return targetUri;
	}


	/**
	 * Maps an adapter position to its full-size asset path from the photo_files array, returning
	 * "" for a blank entry. The position must lie within that array, or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(int position) {
		final Resources activityResources = getResources();
		final String[] photoFileNames = activityResources.getStringArray(R.array.Gallery123045_photo_files);
		if ( !"".equals( photoFileNames[ position ] ) ) {
			return "Gallery123045/gallery_731154_660614_123045/" + photoFileNames[ position ];
		}
		return "";
	}

	private static String uniqueFilePath( String pathName, String targetFileName, String targetExtension ) {
		int whichNum = 0;
		String whichFileName = targetFileName + targetExtension;
		File testFile = new File( pathName, whichFileName );
		while ( testFile.exists() ) {
			whichNum += 1;
			whichFileName = targetFileName + whichNum + targetExtension;
			testFile = new File( pathName, whichFileName );
		}
		return "file://" + pathName	+ File.separator + whichFileName;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1; an IOException is logged and rethrown so
	 * exportImage can delete the target, and the finally block closes both streams.
	 */
	private static void copyStream( AssetFileDescriptor inputFd, File targetFile ) throws IOException {
	    BufferedInputStream in = null;
	    BufferedOutputStream out = null;
	    try {
	    	final byte[] buf = new byte[8192];
	    	int len;
	    	in = new BufferedInputStream(inputFd.createInputStream());
	    	out = new BufferedOutputStream(new FileOutputStream( targetFile ));

	    	while ((len = in.read(buf)) != -1) {
	    		out.write(buf, 0, len);
	    	}
	    } catch (IOException e) {
	        e.printStackTrace();
	        throw e;
	    } finally {
	    	try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
	    }
	}

	/**
	 * The path depends on the platform: on Gingerbread and later, or when WallpaperSupport
	 * supports it, the image is exported, matched to a media store row and offered through an
	 * ACTION_ATTACH_DATA chooser. On older platforms without that support, the asset stream is
	 * written straight to WallpaperManager.
	 */
	private void setAsWallpaper(int position) {
		Uri wallpaperUri = null;
		if (canSetWallpaper) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsSetAs()) {
				if ( canSetWallpaper ) {
					final String assetPath = getAssetPath(position);
					if ("" != assetPath) {
						final Uri sourceUri = exportImage(position, canSetWallpaper);
						final File sourceFile = new File(sourceUri.getPath());
						final String whichFile = sourceFile.getAbsolutePath();
						final ContentResolver resolver = getContentResolver();
						// Looks for a media store row whose DATA column equals the exported file's
						// absolute path, for example one the scan broadcast created.
						final Cursor cursor = resolver.query(
								Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { Images.Media._ID },
								Images.Media.DATA + "=? ",
								new String[] { whichFile }, null);
						if (cursor != null && cursor.moveToFirst()) {
							int imageID = cursor.getInt(cursor
									.getColumnIndex(Images.Media._ID));
							wallpaperUri = Uri.withAppendedPath(
									Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(imageID));
						} else if (sourceFile.exists()) {
							final ContentValues values = new ContentValues();
							values.put(Images.Media.DATA, whichFile);
							wallpaperUri = getContentResolver().insert(
									Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						if (wallpaperUri != null) {
							final Intent intent = new Intent(
									Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(wallpaperUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							final Intent chooser = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							// FLAG_ACTIVITY_NEW_TASK starts the chooser in a new task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								// Runs only when no activity can handle the chooser;
								// WallpaperSupport's fallback takes priority over writing the
								// stream directly.
								if (WallpaperSupport.hasFallback()) {
									WallpaperSupport.runFallback(this);
								} else {
									try {
										if ("" != assetPath) {
											try {
												// Raised before the write so that the
												// wallpaper-changed broadcast triggers the success
												// toast; lowered again if the write fails.
												wallpaperSet = true;
												final InputStream in = getResources()
														.getAssets()
														.open(assetPath);
												try {
													WallpaperManager.getInstance(
															this).setStream(in);
												} finally {
													in.close();
												}
											} catch (IOException ex) {
												wallpaperSet = false;
												Toast.makeText(
														this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									} catch (NullPointerException ignored) {
									}
								}
							}
						}
					}
				}
			} else {
				final String path = getAssetPath( position );
				if ( "" != path) {
					try {
						// Same direct write as the fallback above, with the flag raised first so
						// the receiver can toast.
						wallpaperSet=true;
						InputStream in = getResources().getAssets().open( path );
						try {
							WallpaperManager.getInstance(this).setStream( in );
						} finally {
							in.close();
						}
					} catch (IOException e) {
						wallpaperSet = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Supplies one thumbnail cell per entry of photo_index_files; positions are shared with
	 * photo_files, which getAssetPath uses for the full-size image.
	 */
	public final class PhotoGridAdapter extends RecyclerView.Adapter {

		public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public ThumbnailViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The context menu is attached only when at least one of its two actions is
				// available.
				if ( canSetWallpaper || canShare ) {
					itemView.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = (ImageView) itemView
						.findViewById(R.id.thumbnail);
				if (null != this.thumbnail) {
					// Cells are square at the thumbnailSize computed in onCreate, so the
					// thumbnails fill the row width evenly.
					this.thumbnail
							.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,
									thumbnailSize));
				}

			}

			@Override
			public final void onClick(View v) {
				// The position travels as the "index_position" extra; the target class is loaded
				// by name, and if it cannot be found the tap does nothing.
				final int position = getAdapterPosition();
				try {
					final Intent intent = new Intent(Gallery123045.this,
							Class.forName("com.mivorio.dev660614.app731154.Gallery123045_Content"));
					// FLAG_ACTIVITY_CLEAR_TOP reuses a running content activity and closes the
					// activities above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.start(Gallery123045.this,intent);
				} catch (ClassNotFoundException e) {
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if ( canSetWallpaper ) {
					// The item id carries the position, and group 1 or 3 selects the branch in
					// onContextItemSelected.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper );
				}
				if ( canShare ) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}

		}

	    private Context context;
	    private final LayoutInflater inflater;

		public PhotoGridAdapter(Context aContext) {
			this.context = aContext;
			this.inflater = LayoutInflater.from( aContext );
			imageCache = SettingsManager.getInstance(aContext);
		}

		private SettingsManager imageCache = null;

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;

			if ( null != viewHolder  && null != viewHolder.thumbnail) {
				final String lookupKey = "Gallery123045/gallery_731154_660614_123045/"
						+ photoFiles[position];
				final ImageViewTagTarget nextTarget = new ImageViewTagTarget(viewHolder.thumbnail, lookupKey );
				// The tag records the key this recycled view currently expects; when a drawable is
				// returned at once it is shown and the tag is cleared.
				viewHolder.thumbnail.setTag( lookupKey );
				BitmapDrawable existingDrawable = this.imageCache.loadDrawable( lookupKey, nextTarget);
				if ( null != existingDrawable ) {
					viewHolder.thumbnail.setImageDrawable(existingDrawable);
					viewHolder.thumbnail.setTag(null);
				}
			}

		}

		/**
		 * These initializers run when the adapter is constructed in onCreate, reading the
		 * enclosing activity's resources once.
		 */
		int photoArrayId = R.array.Gallery123045_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray( photoArrayId );

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with the parent for layout parameters but not attached, since RecyclerView
			// attaches the view itself.
			View view = LayoutInflater.from( parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(view);
		}

	}
}
