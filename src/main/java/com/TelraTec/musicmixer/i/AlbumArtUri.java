package com.TelraTec.musicmixer.i;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Where the MediaStore keeps the art of an album.
 */
public class AlbumArtUri {
	private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

	public static Uri fromAlbumId(Long albumId) {
		return ContentUris.withAppendedId(ALBUM_ART, albumId);
	}
}
