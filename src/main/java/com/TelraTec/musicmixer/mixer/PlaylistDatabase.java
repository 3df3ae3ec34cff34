/*
 * SQLite store for the current playlist, for named saved playlists and for the list of playlist
 * names, each in its own table. Every method opens a writable database, does one operation and
 * closes it again. The read methods catch and log any exception: loadPlaylist and
 * loadSavedPlaylist return the rows gathered so far, and getPlaylistNames returns null.
 */
package com.TelraTec.musicmixer.mixer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class PlaylistDatabase extends SQLiteOpenHelper {

	/**
	 * Replaced with a new list at the start of each load, so a returned list is not reused by a
	 * later call.
	 */
	private ArrayList<Track> playlistTracks;

	public PlaylistDatabase(Context context)
	{
		// Raising the schema version from 2 makes SQLiteOpenHelper call onUpgrade on existing
		// installs.
		super(context, "music.sqlite", null, 2);
	}
	public void addTrack(Track track)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", track.name);
		values.put("path",track.path);
		db.insert("playlist", null, values);
		db.close(); // Closing database connection
	}
	public void saveTrack(Track track, String playlist)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", track.name);
		values.put("path",track.path);
		values.put("playlistname", playlist);
		db.insert("saveplaylist", null, values);
		
		db.close(); // Closing database connection
		
	}
	
	public void addPlaylistName(String playlistname)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", playlistname);
		db.insert("img_play", null, values);
		db.close(); // Closing database connection
	}
	/**
	 * The array is sized to the row count and filled by cursor position: an empty table gives a
	 * zero-length array, and an exception gives null.
	 */
	public String[] getPlaylistNames(){
		String[] playlistNames = null;
		try{
			SQLiteDatabase db = this.getWritableDatabase();
			String selectQuery = "SELECT  * FROM img_play";
			Cursor cursor = db.rawQuery(selectQuery, null);
			playlistNames=new String[cursor.getCount()];
			if(cursor .moveToFirst())
			{
				do
				{
					playlistNames[cursor.getPosition()]=cursor.getString(cursor.getColumnIndex("name"));
				}while(cursor.moveToNext());

			}
			cursor.close();
			db.close();
		}catch(Exception e){
			Log.e("all_contact", e+"");
			playlistNames = null;
		}
		return playlistNames;
	}
	public void clearPlaylist()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("playlist", null, null);
		db.close(); // Closing database connection
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Only this table lacks IF NOT EXISTS; onUpgrade drops it first, so re-running onCreate
		// there does not fail.
		db.execSQL("CREATE TABLE playlist(" + 
				"id INTEGER PRIMARY KEY," + 
				"name TEXT," +
				"path TEXT)");
		// IF NOT EXISTS keeps saved tracks and names across an upgrade.
		db.execSQL("CREATE TABLE IF NOT EXISTS saveplaylist(" + 
				"id INTEGER PRIMARY KEY," + 
				"name TEXT," +
				"path TEXT,"+
				"playlistname TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS img_play(" + 
				"id INTEGER PRIMARY KEY," + 
				"name TEXT)");
	}

	/**
	 * Only the playlist table is dropped before onCreate runs; onCreate keeps the saved playlists
	 * and their names.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		db.execSQL("DROP TABLE IF EXISTS playlist"); 
		onCreate(db);
	}

	/**
	 * false reads without ORDER BY, and true sorts by name ascending. The id is read back as a
	 * string.
	 */
	public ArrayList<Track> loadPlaylist(boolean order)
	{
		String selectQuery;
		try{
			playlistTracks = new ArrayList<Track>();
			if (order == false) {
				selectQuery = "SELECT  * FROM playlist";
			} else
				selectQuery = "SELECT  * FROM playlist ORDER BY name ASC ";

			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			if(cursor .moveToFirst())
			{
				do
				{
					Track track = new Track();
					track.id = cursor.getString(cursor.getColumnIndex("id"));
					track.name=cursor.getString(cursor.getColumnIndex("name"));
					track.path=cursor.getString(cursor.getColumnIndex("path"));
					playlistTracks.add(track);
				}while(cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}catch(Exception e){
			Log.e("all_contact", e+"");
		}
		return playlistTracks;
	}
	// tracks of the saved playlist with the given name
	public ArrayList<Track> loadSavedPlaylist(boolean order, String playlistname)
	{
		// All rows are read and filtered here with a case-sensitive equals. A row whose
		// playlistname is null throws, and the catch then returns the matches found so far.
		try{  
			playlistTracks = new ArrayList<Track>();
				String selectQuery = "SELECT  * FROM saveplaylist";

			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			if(cursor .moveToFirst())
			{
				do
				{
					Track track = new Track();
					
					if (cursor.getString(cursor.getColumnIndex("playlistname")).equals(playlistname))
					{
						track.id = cursor.getString(cursor.getColumnIndex("id"));
						track.name=cursor.getString(cursor.getColumnIndex("name"));
						track.path=cursor.getString(cursor.getColumnIndex("path"));
						Log.e("keyname", cursor.getString(cursor.getColumnIndex("playlistname")));
						
						playlistTracks.add(track);
				}
				}while(cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}catch(Exception e){
			Log.e("all_contact", e+"");
		}
		return playlistTracks;
	}
}
