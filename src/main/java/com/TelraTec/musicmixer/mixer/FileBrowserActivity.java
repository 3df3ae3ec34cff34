/*
 * Lets the user walk the device's storage and add .mp3 or .ogg files to a playlist that is shown
 * on screen and stored in a SQLite table. currentDir and pathSegments both track the location:
 * tapping a folder pushes a segment, and the up button pops one. entries backs the file list
 * adapter and playlist backs the playlist adapter, so both lists are changed in place and then the
 * adapter is notified. onCreate must set currentDir before splitting or loading it, and must build
 * fileAdapter before setupFileList attaches it. A popup menu either empties the playlist or
 * reloads it sorted by name.
 */
package com.TelraTec.musicmixer.mixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.TelraTec.musicmixer.R;
import com.TelraTec.musicmixer.helpers.AppInitializer;
import com.TelraTec.musicmixer.helpers.RootViewExtras;
import com.TelraTec.musicmixer.helpers.RootViewSetup;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileBrowserActivity extends Activity {

	/**
	 * One row of the file list; an iconRes of -1 marks the "Directory is empty" placeholder, which
	 * gets no icon.
	 */
	private class FileEntry {

		public String name;
		public int iconRes;

		public FileEntry(String name, Integer iconRes, boolean isReadable) {
			this.name = name;
			this.iconRes = iconRes;
		}

		@Override
		public String toString() {
			// ArrayAdapter shows each item's toString in R.id.musicname, so this decides the row
			// text.
			return name;
		}

	}
	/**
	 * Sorts without regard to case, because both names are lower-cased first: "beta" comes before
	 * "Delta".
	 */
	private class NameComparator implements Comparator {

		@SuppressWarnings("unchecked")
		public int compare(Object object1, Object object2) {
			return compareNames((FileEntry)object1, (FileEntry)object2);
		}

		public int compareNames(FileEntry f1, FileEntry f2) {
			return f1.name.toLowerCase().compareTo(f2.name.toLowerCase());
		}

	}

	/**
	 * Static, so it is shared by every instance; it is -1 until onCreate sets it to 2. With 2, the
	 * filter keeps only readable entries, and any other value lets everything through.
	 */
	private static int browseMode = -1;

	/**
	 * goToParentDirectory also clears entries, so the reload has to come before
	 * notifyDataSetChanged, or the adapter would show an empty list.
	 */
	class UpDirectoryClickListener implements View.OnClickListener {

		public void onClick(View v) {
			Log.d("F_PATH", "onclick for upDirButton");
			goToParentDirectory();
			loadDirectoryEntries();
			fileAdapter.notifyDataSetChanged();
			updatePathLabel();
		}

	}
	class FileNameFilter implements FilenameFilter {

		/**
		 * In mode 2, files and directories pass on the same test, readability; in any other mode
		 * every name passes.
		 */
		public boolean accept(File dir, String name) {
			boolean accept;
			File sel = new File(dir, name);
			boolean isReadable = sel.canRead();
			if (browseMode == 2)
			{
				if(sel.isFile()){
					accept = isReadable;
					Log.e("select", "file");
				}else{
					accept = isReadable;
					Log.e("select", "not file");
				}
			}
			else
				accept = true;
			return accept;
		}
	}
	class FileItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The position indexes entries directly, because fileAdapter wraps this same list.
			selectedName = entries.get(position).name;
			File clickedFile = new File(String.valueOf(currentDir) + "/" + selectedName);
			Log.d("F_PATH", "Clicked:" + selectedName);
			// An unreadable directory is ignored without any message; a readable one pushes its
			// name so that the up button can pop it later.
			if (clickedFile.isDirectory()){
				if (clickedFile.canRead()) {
					pathSegments.add(selectedName);
					currentDir = clickedFile;
					Log.d("F_PATH", "Just reloading the music_list");
					loadDirectoryEntries();
					fileAdapter.notifyDataSetChanged();
					updatePathLabel();

					Log.d("F_PATH", currentDir.getAbsolutePath());
				}
			}
			else
			{	
				Log.d("F_PATH", "item clicked");
				// Tapping the empty placeholder lands here as a non-directory, and this flag keeps
				// it from being taken as a track.
				if(!emptyDirectory){
					String chosenPath=clickedFile.getAbsolutePath();
					String trackName="";

					// Keeps the text after the last slash: "/sdcard/Music/song.mp3" gives
					// "song.mp3".
					int i = chosenPath.lastIndexOf("/");
					if (i != -1) {
						trackName = chosenPath.substring(i + 1);
					}
					// Tests for the substring anywhere in the path; only ".mp3", ".MP3" and ".ogg"
					// are accepted in these exact cases.
					if((chosenPath.contains(".mp3"))||(chosenPath.contains(".MP3"))||(chosenPath.contains(".ogg"))){
						Log.d("F_PATH", "File selected:" + selectedName);
						Track track = new Track();
						track.name = trackName;
						track.path= clickedFile.getAbsolutePath();
						// The track goes both to the in-memory list and to the playlist table, so
						// it is still there when onCreate reloads the table.
						playlist.add(track);
						database.addTrack(track);
						playlistAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	public static View decorView;	

	PlaylistAdapter playlistAdapter;
	ImageView popupButton;

	/**
	 * Each database method opens and closes its own connection.
	 */
	PlaylistDatabase database = new PlaylistDatabase(this);

	/**
	 * True only while entries holds just the placeholder row.
	 */
	private boolean emptyDirectory=false;

	ArrayAdapter<FileEntry> fileAdapter;

	/**
	 * Shared with fileAdapter, so it must be cleared and refilled, never replaced.
	 */
	private List<FileEntry> entries = new ArrayList<FileEntry>();

	ListView playlistView;

	/**
	 * Shared with playlistAdapter in the same way as entries.
	 */
	ArrayList<Track> playlist = new ArrayList<Track>();

	private File currentDir = null;

	private String selectedName;

	/**
	 * The parts of currentDir split on "/": "/storage/emulated/0" gives "", "storage", "emulated",
	 * "0", where the empty first part comes from the leading slash.
	 */
	ArrayList<String> pathSegments=new ArrayList<String>();

	/**
	 * Multiplies available blocks by block size as a long: 1000 blocks of 4096 bytes give
	 * 4,096,000.
	 */
	public static long availableBytes(String path) {
		StatFs stat = new StatFs(path);
		long availBlocks = stat.getAvailableBlocks();
		return availBlocks * stat.getBlockSize();
	}
	public static boolean isExternalStorageMounted(Context context) {
		String extState = Environment.getExternalStorageState();
		return extState.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Runs only when currentDir is still null. Without mounted external storage it falls back to
	 * the parent of the app's cache directory.
	 */
	private void initCurrentDir() {
		if (currentDir == null) {
			if (isExternalStorageMounted(FileBrowserActivity.this)) {
				currentDir = Environment.getExternalStorageDirectory();
				Log.e("path", currentDir.getAbsolutePath());
			} else{
				currentDir= this.getCacheDir().getParentFile();
				Log.e("path1", currentDir.getAbsolutePath());
			}
		}
	}

	private void splitPathIntoSegments() {
		pathSegments.clear();
		String[] temp = currentDir.getAbsolutePath().split("/");
		for (String fname : temp)
			pathSegments.add(fname);
	}

	private void setUpButtonListener() {
		findViewById(R.id.upDirectoryButton)
		.setOnClickListener(new UpDirectoryClickListener());
	}

	/**
	 * Needs at least one segment; updatePathLabel disables the up button when none are left.
	 */
	private void goToParentDirectory() {
		int idx = pathSegments.size() - 1;
		// cut the last path segment off the current directory
		int idxOfParentDirectoryName = currentDir.toString().lastIndexOf(
				pathSegments.remove(idx));
		currentDir = new File(currentDir.toString().substring(0,
				idxOfParentDirectoryName));
		entries.clear();
	}

	/**
	 * Rebuilds the label from the segments, each followed by "/": "", "storage" gives "/storage/".
	 * With no segments the label is "/" and the up button is disabled.
	 */
	private void updatePathLabel() {
		String tPath = "";
		for (int i = 0; i < pathSegments.size(); i++)
			tPath += pathSegments.get(i) + "/";

		if (pathSegments.size() == 0) {
			findViewById(R.id.upDirectoryButton).setEnabled(false);
			tPath = "/";
		} else
			findViewById(R.id.upDirectoryButton).setEnabled(true);

		long freeBytes = availableBytes(tPath);
		if (freeBytes == 0) {
			Log.d("F_PATH", "NO FREE SPACE");
			new File(tPath);
		}

		((TextView) findViewById(R.id.currentDirectoryTextView))
		.setText("Current directory: " + tPath);
	}
	/**
	 * fileAdapter must already exist, because it is attached here.
	 */
	private void setupFileList() {
		ListView fileListView = findViewById(R.id.fileListView);
		fileListView.setAdapter(fileAdapter);
		fileListView.setOnItemClickListener(new FileItemClickListener());

	}

	/**
	 * Calls mkdirs before listing, and a SecurityException from it is only logged. Directories get
	 * the normal or light folder icon depending on readability, and everything else gets the file
	 * icon. An empty listing becomes a single placeholder row, and a non-empty one is sorted.
	 */
	private void loadDirectoryEntries() {
		try {
			currentDir.mkdirs();
		} catch (SecurityException e) {
			Log.e("F_PATH", "unable to write on the sd card ");
			}
		entries.clear();

		String[] fileList;
		if (currentDir.exists() && currentDir.canRead()) {
			fileList = currentDir.list(new FileNameFilter());
			emptyDirectory=false;
			for (int i = 0; i < fileList.length; i++) {
				File sel = new File(currentDir, fileList[i]);
				Log.d("F_PATH", "File:" + fileList[i] + " readable:"
						+ sel.canRead());
				int iconId = R.drawable.file_icon;
				boolean canRead = sel.canRead();
				if (sel.isDirectory()) {
					iconId = canRead ? R.drawable.folder_icon
							: R.drawable.folder_icon_light;
				} 
				// Since i equals the current size, this appends.
				entries.add(i, new FileEntry(fileList[i], iconId, canRead));
			}
			if(entries.size() == 0){
				emptyDirectory=true;
						entries.add(0, new FileEntry("Directory is empty", -1,true));
			}else
				Collections.sort(entries, new NameComparator());
		}
		else 
			Log.e("F_PATH", "path does not exist or cannot be read");
	}

	/**
	 * Each row's left drawable is set from iconRes, and 0 (no drawable) is used for the -1
	 * placeholder. Clearing ellipsize lets long names show in full.
	 */
	private void createFileAdapter() {
		fileAdapter = new ArrayAdapter<FileEntry>(this,
				R.layout.playlistitem, R.id.musicname, entries) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				final View view = super.getView(position, convertView, parent);
				TextView textView = view
						.findViewById(R.id.musicname);
				textView.setCompoundDrawablesWithIntrinsicBounds(
						entries.get(position).iconRes != -1 ? entries
								.get(position).iconRes : 0, 0, 0, 0);
				textView.setEllipsize(null);

				return view;
			}
		};
	}
	/**
	 * Only logs the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig); 
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) 
			Log.d("F_PATH", "ORIENTATION_LANDSCAPE");
		else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) 
			Log.d("F_PATH", "ORIENTATION_PORTRAIT");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sdcardbrowse);

		decorView = getWindow().getDecorView().getRootView(); 
		RootViewSetup.setup(getApplicationContext(), decorView);
		RootViewExtras.apply(getApplicationContext(), decorView); 
		AppInitializer.init(getApplicationContext());	

		popupButton = findViewById(R.id.popup); 
		popupButton.setOnClickListener(new PopupClickListener());

		getIntent();
		// Set before loadDirectoryEntries so that the first listing already hides unreadable
		// entries.
		browseMode=2;
		initCurrentDir();
		splitPathIntoSegments();
		loadDirectoryEntries();
		createFileAdapter();
		setUpButtonListener();
		setupFileList();
		updatePathLabel();
		Log.d("F_PATH", currentDir.getAbsolutePath());
		playlistView = findViewById(R.id.playlist);
		playlistAdapter = new PlaylistAdapter(this,
				R.layout.playlistitem, playlist);
		playlistView.setAdapter(playlistAdapter);
		// Loads the playlist in stored order; the menu's "sorted" option is what passes true.
		playlist.addAll(database.loadPlaylist(false));
	}
	class PopupClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(FileBrowserActivity.this);
			builder.setItems(getResources().getStringArray(R.array.setting_Option), new SettingClickListener());
			AlertDialog alert = builder.create();
			alert.show();
		}
		class SettingClickListener implements DialogInterface.OnClickListener{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which)
				{
				// Empties both the table and the on-screen list.
				case 0:

					database.clearPlaylist();
					if ((playlist != null) && (playlistAdapter != null)) {
						playlist.clear();
						playlistAdapter.notifyDataSetChanged();
					}

					break;

				// Reloads the list sorted by name; the table itself is not changed.
				case 1:

					if ((playlist != null) && (playlistAdapter != null)) {
					playlist.clear();
					playlistAdapter.notifyDataSetChanged();
					for (Track item : database.loadPlaylist(true))
						playlist.add(item);
					playlistAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}
}
