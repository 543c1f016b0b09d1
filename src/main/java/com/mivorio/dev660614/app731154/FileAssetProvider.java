/*
 * Serves the app's bundled assets to other apps through content URIs, where the URI path without
 * its leading slash names the asset. onCreate caches the AssetManager that openAssetFile,
 * openTypedAssetFile and query all read from. The two open methods return an asset descriptor or
 * throw FileNotFoundException, and query reports the display name, size and type of the same
 * asset. Writes are not supported: insert returns null, and delete and update report zero rows.
 */
package com.mivorio.dev660614.app731154;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	private AssetManager assetManager;

	/**
	 * Builds the localized error text with the requested URI in it; both open methods use it when
	 * the asset cannot be opened.
	 */
	private static String openFailureMessage(Uri aUri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, aUri);
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports JPEG, whatever the asset holds.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#openAssetFile(android.net.Uri, java.lang.String)
	 */
	@Override
	public AssetFileDescriptor openAssetFile(Uri aUri, String mode) throws FileNotFoundException {
		// For example, a URI path "/Gallery123045/a/b.jpg" becomes the asset path
		// "Gallery123045/a/b.jpg".
		final String path = aUri.getPath().substring( 1 );	// drop the leading slash
		if ( null != path ) {
			try {
				// openFd works only for assets stored uncompressed in the package; any IOException
				// falls through to the FileNotFoundException below.
				return assetManager.openFd( path );
			} catch ( IOException e ) {
			}
		}
		throw new FileNotFoundException(openFailureMessage( aUri ));
	}
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri aUri, String aMimeTypeFilter, Bundle opts) throws FileNotFoundException {
		// Resolves the path the same way as openAssetFile; the MIME filter and options are not
		// consulted.
		final String path = aUri.getPath().substring( 1 );	// drop the leading slash
		if ( null != path ) {
			try {
				return assetManager.openFd( path );
			} catch ( IOException e ) {
			}
		}
		throw new FileNotFoundException(openFailureMessage( aUri ));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Stays zero when the asset cannot be opened, which selects the column set without SIZE
		// below.
		long fileLength = 0;
		final String path = uri.getPath().substring( 1 );	// drop the leading slash
		if ( null != path ) {
			try {
				final AssetFileDescriptor assetFd = assetManager.openFd( path );
				if ( null != assetFd ) {
					fileLength = assetFd.getLength();
					// Only the length is needed, so the descriptor is closed at once.
					assetFd.close();
				}
			} catch ( IOException e ) {
			}
		}
		MatrixCursor matrixCursor;
		// With a known length SIZE is the second column, otherwise it is left out; the row values
		// below must keep the same order.
		String [] cols = (fileLength == 0) ? new String[]{ OpenableColumns.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.MediaColumns.DATA } : new String[]{ OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.MediaColumns.DATA };
		matrixCursor = new MatrixCursor( cols );
		if ( fileLength == 0 ) {
			// The display name and DATA both take the last path segment, for example "b.jpg".
			matrixCursor.addRow(new Object[]{ uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } );
		} else {
			matrixCursor.addRow(new Object[]{ uri.getLastPathSegment(), Long.valueOf(fileLength), "image/jpeg", uri.getLastPathSegment() } );
		}
		return matrixCursor;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs) {
		return 0;
	}
}
