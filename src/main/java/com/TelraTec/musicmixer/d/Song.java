package com.TelraTec.musicmixer.d;

/**
 * One song of the device's music library, as PlayerController reads it from the MediaStore.
 */
public class Song {
	private final String title;
	private final String artist;
	private final long albumId;
	private final String path;

	public Song(String title, String artist, long albumId, String path) {
		this.title = title;
		this.artist = artist;
		this.albumId = albumId;
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public long getAlbumId() {
		return albumId;
	}

	public String getPath() {
		return path;
	}
}
