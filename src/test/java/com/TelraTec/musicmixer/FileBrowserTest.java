/*
 * Robolectric tests of the file browser opened from the mixer. Setup mounts fake external storage
 * with two folders and a few files, opens the browser through the mixer's add button and keeps its
 * file list. The tests tap rows by name and read the rows back with an icon marker. They check the
 * directory label, the playlist the browser builds and stores in PlaylistDatabase, and that the
 * mixer plays what was added.
 */
package com.TelraTec.musicmixer;

import static com.TelraTec.musicmixer.DeckTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.TelraTec.musicmixer.mixer.FileBrowserActivity;
import com.TelraTec.musicmixer.mixer.MainActivity_marvella;
import com.TelraTec.musicmixer.mixer.PlaylistDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
	ActivityController<? extends Activity> mixer;
	FileBrowserActivity browser;
	File root;
	ListView files;

	@Before
	public void openFromTheMixer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		// The tree mixes letter cases and holds one non-music file: Music holds b.ogg, A.MP3,
		// c.mp3, notes.txt and the empty folder Empty, and the root holds beta and Zeta.ogg.
		new File(root, "Music/Empty").mkdirs();
		new File(root, "beta").mkdirs();
		for (String name : new String[] { "Music/b.ogg", "Music/A.MP3", "Music/c.mp3", "Music/notes.txt", "Zeta.ogg" })
			new File(root, name).createNewFile();
		mixer = StartApp.launch();
		mixer.get().findViewById(R.id.addnew).performClick();
		Intent started = shadowOf(mixer.get()).getNextStartedActivity();
		assertEquals(FileBrowserActivity.class.getName(), started.getComponent().getClassName());
		// The browser is built from the exact intent the mixer started, so anything the mixer puts
		// in that intent reaches the browser as it would on a device.
		browser = Robolectric.buildActivity(FileBrowserActivity.class, started).setup().get();
		idle();
		files = browser.findViewById(R.id.fileListView);
	}

	private String rows() {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < files.getCount(); i++) {
			TextView row = (TextView) files.getAdapter().getView(i, null, files);
			// Marks each rendered row by its left compound drawable: the folder icon appends "/",
			// the file icon nothing, and any other icon or none "?". So "Directory is empty?" is a
			// row with neither icon.
			int icon = row.getCompoundDrawables()[0] == null ? 0 : shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId();
			shown.append(row.getText()).append(icon == R.drawable.folder_icon ? "/" : icon == R.drawable.file_icon ? "" : "?").append(';');
		}
		return shown.toString();
	}

	private String label() {
		return ((TextView) browser.findViewById(R.id.currentDirectoryTextView)).getText().toString();
	}

	private void tap(String name) {
		for (int i = 0; i < files.getCount(); i++)
			if (files.getAdapter().getItem(i).toString().equals(name))
				files.performItemClick(null, i, i);
		idle();
	}

	@Test
	public void listsStorageSortedWithFolderAndFileIcons() {
		// Folders and files share one listing sorted without regard to case, with beta before
		// Music and Zeta.ogg.
		assertEquals("beta/;Music/;Zeta.ogg;", rows());
		assertEquals("Current directory: " + root.getAbsolutePath() + "/", label());
	}

	@Test
	public void foldersOpenUpGoesBackAndAnEmptyFolderSaysSo() {
		tap("Music");
		assertEquals("A.MP3;b.ogg;c.mp3;Empty/;notes.txt;", rows());
		assertEquals("Current directory: " + root.getAbsolutePath() + "/Music/", label());
		tap("Empty");
		assertEquals("Directory is empty?;", rows());
		tap("Directory is empty");
		// Tapping the placeholder row leaves the listing as it was and adds nothing to the
		// playlist.
		assertEquals("Directory is empty?;", rows());
		assertEquals(0, ((ListView) browser.findViewById(R.id.playlist)).getCount());
		browser.findViewById(R.id.upDirectoryButton).performClick();
		// Two presses of up go from Empty to Music and then to the storage root.
		browser.findViewById(R.id.upDirectoryButton).performClick();
		assertEquals("beta/;Music/;Zeta.ogg;", rows());
		assertEquals("Current directory: " + root.getAbsolutePath() + "/", label());
	}

	@Test
	public void musicFilesJoinThePlaylistAndPlayOnTheMixer() throws Exception {
		tap("Zeta.ogg");
		tap("Music");
		tap("A.MP3");
		tap("c.mp3");
		tap("notes.txt");
		ListView playlist = browser.findViewById(R.id.playlist);
		// Only the music files join, in tap order and across folders; notes.txt is skipped.
		assertEquals("Zeta.ogg;A.MP3;c.mp3;", LauncherTest.rows(playlist));
		assertEquals(3, new PlaylistDatabase(browser).loadPlaylist(false).size());

		browser.finish();
		// Pausing and resuming the mixer makes it show the playlist the browser stored.
		mixer.pause().resume();
		idle();
		MainActivity_marvella activity = (MainActivity_marvella) mixer.get();
		ListView mixerList = activity.findViewById(R.id.playlist);
		assertEquals("Zeta.ogg;A.MP3;c.mp3;", LauncherTest.rows(mixerList));
		DeckTest.drag(mixerList, 2, activity.findViewById(R.id.rightlayer));
		assertEquals("c.mp3", ((TextView) activity.findViewById(R.id.rightdjname)).getText().toString());
		assertTrue(DeckTest.player(activity, "rightDeckPlayer").isPlaying());
		String path = new File(root, "Music/c.mp3").getAbsolutePath();
		// The right deck's data source is the file's absolute path, so the stored track path is
		// what reaches the player.
		assertEquals(DataSource.toDataSource(activity, Uri.parse(path)), shadowOf(DeckTest.player(activity, "rightDeckPlayer")).getDataSource());
	}

	@Test
	public void menuEmptiesOrSortsThePlaylist() {
		tap("Music");
		tap("b.ogg");
		browser.findViewById(R.id.upDirectoryButton).performClick();
		tap("Zeta.ogg");
		ListView playlist = browser.findViewById(R.id.playlist);
		browser.findViewById(R.id.popup).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// SQLite's ORDER BY compares bytes, so capitals come first
		assertEquals("Zeta.ogg;b.ogg;", LauncherTest.rows(playlist));
		browser.findViewById(R.id.popup).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Menu item 0 empties both the list on screen and the stored playlist.
		assertEquals(0, playlist.getAdapter().getCount());
		assertEquals(0, new PlaylistDatabase(browser).loadPlaylist(false).size());
	}
}
