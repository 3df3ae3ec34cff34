/*
 * Plays the device's music library for the widget through one process-wide instance. getSongs
 * queries the MediaStore once and caches the list, position indexes into that list, and one lazily
 * created MediaPlayer plays the song at position. next and previous move position with wrap-around
 * and start that song. playPause pauses, resumes or starts the current song, depending on the
 * player and the loaded flag, and getPlaybackState reports those same two pieces of state.
 */
package com.TelraTec.musicmixer.f;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.session.PlaybackState;
import android.provider.MediaStore;
import android.util.Log;

import com.TelraTec.musicmixer.d.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The player behind the home-screen widget: one shared instance that plays the device's songs, in
 * title order, on one MediaPlayer.
 */
public class PlayerController {
	private static PlayerController instance;

	private List<Song> songs;
	private int position = 0;
	private MediaPlayer player;
	// true once the current song is set on the player, so play/pause can resume it
	private boolean loaded = false;

	public static synchronized PlayerController getInstance() {
		if (instance == null)
			instance = new PlayerController();
		return instance;
	}

	/**
	 * The songs are read once, on the first call, with the caller's context.
	 */
	private List<Song> getSongs(Context context) {
		// The query runs only while songs is null, so an empty result or a null cursor is cached
		// as an empty list and is never queried again. Because the list never changes after this,
		// position stays a valid index.
		if (songs == null) {
			songs = new ArrayList<Song>();
			Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
							MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA },
					MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
			if (cursor != null) {
				while (cursor.moveToNext())
					songs.add(new Song(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3)));
				cursor.close();
			}
		}
		return songs;
	}

	public Song getCurrentSong(Context context) {
		List<Song> all = getSongs(context);
		return all.isEmpty() ? null : all.get(position);
	}

	public int getPlaybackState(Context context) {
		if (player != null && player.isPlaying())
			return PlaybackState.STATE_PLAYING;
		return loaded ? PlaybackState.STATE_PAUSED : PlaybackState.STATE_STOPPED;
	}

	public void playPause(Context context) {
		// start() is only called when loaded is true, which play() sets only after prepare
		// succeeded, so player is non-null there.
		if (player != null && player.isPlaying())
			player.pause();
		else if (loaded)
			player.start();
		else
			play(context);
	}

	public void next(Context context) {
		move(context, 1);
	}

	public void previous(Context context) {
		move(context, -1);
	}

	private void move(Context context, int step) {
		int count = getSongs(context).size();
		if (count == 0)
			return;
		// Adding count before the modulo keeps the index non-negative when stepping back: with 5
		// songs at position 0, step -1 gives (0 - 1 + 5) % 5 = 4, the last song.
		position = (position + step + count) % count;
		play(context);
	}

	private void play(Context context) {
		Song song = getCurrentSong(context);
		if (song == null)
			return;
		if (player == null)
			player = new MediaPlayer();
		player.reset();
		// loaded is cleared before the attempt so that if setDataSource or prepare throws, the
		// state reads stopped and playPause starts over instead of calling start on an unprepared
		// player.
		loaded = false;
		try {
			player.setDataSource(song.getPath());
			player.prepare();
			player.start();
			loaded = true;
		} catch (IOException e) {
			Log.e("PlayerController", "cannot play " + song.getPath(), e);
		}
	}
}
