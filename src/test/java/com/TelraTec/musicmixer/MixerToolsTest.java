/*
 * Robolectric tests of the mixer's extra tools and storage. They cover the twelve pads and two
 * discs, each playing its own bundled sample, and recording to external storage. They also cover
 * release of effects, recorder and players on destroy, the playlist menu against PlaylistDatabase,
 * an upgrade from a version one database, and the permission request. Private fields are read by
 * name through ReflectionHelpers, so the tests depend on those field names in the activity.
 */
package com.TelraTec.musicmixer;

import static com.TelraTec.musicmixer.DeckTest.idle;
import static com.TelraTec.musicmixer.DeckTest.idleFor;
import static com.TelraTec.musicmixer.DeckTest.player;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.TelraTec.musicmixer.mixer.MainActivity_marvella;
import com.TelraTec.musicmixer.mixer.PlaylistDatabase;
import com.TelraTec.musicmixer.mixer.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MixerToolsTest {
	/**
	 * The order matters: the permission test compares this array with the one the activity
	 * requests.
	 */
	static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE };

	@Test
	public void eachPadAndDiscPlaysItsOwnSampleAndATapRestartsIt() throws Exception {
		// the asset package is one file, so a source's offset in it names the asset
		DataSource.setFileDescriptorTransform((fd, offset) -> "at " + offset);
		MainActivity_marvella activity = LauncherTest.launch();
		// Each row gives a side's button id prefix, player field prefix and asset prefix; n from 1
		// to 6 builds names such as lbutton1, leftPad1Player and leftpad1.ogg.
		String[][] pads = { { "lbutton", "leftPad", "leftpad" }, { "rbutton", "rightPad", "rightpad" } };
		for (String[] side : pads)
			for (int n = 1; n <= 6; n++)
				tapAndCheck(activity, side[0] + n, side[1] + n + "Player", side[2] + n + ".ogg");
		tapAndCheck(activity, "leftdjround", "leftScratchPlayer", "Scratch_Left.ogg");
		tapAndCheck(activity, "righgtdjround", "rightScratchPlayer", "Scratch_Right.ogg");

		MediaPlayer pad = player(activity, "leftPad2Player");
		idleFor(300);
		// A second tap after 300 ms of play must restart the pad from the beginning: it plays
		// again at position 0.
		activity.findViewById(R.id.lbutton2).performClick();
		idle();
		assertTrue(pad.isPlaying());
		assertEquals(0, pad.getCurrentPosition());
	}

	private void tapAndCheck(MainActivity_marvella activity, String button, String field, String asset) throws Exception {
		// The button is resolved by its resource name in the app's package, and the button name
		// doubles as the failure message.
		activity.findViewById(activity.getResources().getIdentifier(button, "id", activity.getPackageName())).performClick();
		idle();
		MediaPlayer player = player(activity, field);
		assertTrue(button, player.isPlaying());
		// The expected source uses the asset's start offset inside the package, the same "at
		// offset" text the transform produces for the player's file descriptor, so equal values
		// mean the right asset was set.
		long offset = activity.getAssets().openFd("music/" + asset).getStartOffset();
		assertEquals(button, DataSource.toDataSource("at " + offset), shadowOf(player).getDataSource());
	}

	@Test
	public void recordStartsOnceAndStopSavesAndWithoutMicrophoneNothingRecords() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity_marvella activity = LauncherTest.launch();
		activity.findViewById(R.id.start).performClick();
		assertEquals("recording stated", ShadowToast.getTextOfLatestToast());
		// Without the microphone feature, the button still shows the started toast but creates no
		// recorder, both times.
		assertNull(ReflectionHelpers.getField(activity, "recorder"));
		activity.findViewById(R.id.start).performClick();
		assertEquals("recording stated", ShadowToast.getTextOfLatestToast());

		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		activity.findViewById(R.id.start).performClick();
		// Once the device reports a microphone, the same button creates a recorder in the
		// recording state.
		MediaRecorder recorder = ReflectionHelpers.getField(activity, "recorder");
		ShadowMediaRecorder shadow = shadowOf(recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
		File folder = new File(Environment.getExternalStorageDirectory(), "Music Mixer");
		assertTrue(folder.isDirectory());
		// The recording goes into a Music Mixer folder on external storage, under a name of
		// fourteen digits with the .ogg extension; the actual path serves as the failure message.
		assertTrue(shadow.getOutputPath(), shadow.getOutputPath().matches(folder.getAbsolutePath() + "/\\d{14}\\.ogg"));

		activity.findViewById(R.id.start).performClick();
		assertEquals("recording  is already stated", ShadowToast.getTextOfLatestToast());
		// A second start while recording only shows a toast and keeps the same recorder.
		assertEquals(recorder, ReflectionHelpers.getField(activity, "recorder"));

		activity.findViewById(R.id.pause).performClick();
		assertEquals("music file saved in SD card  ", ShadowToast.getTextOfLatestToast());
		// The pause button stops the recording, and the recorder ends up released.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
	}

	@Test
	public void destroyReleasesTheEffectsTheRecordingAndThePlayers() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		// Permissions and a microphone are set up front so the start button really records before
		// the activity is destroyed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<? extends Activity> mixer = StartApp.launch();
		MainActivity_marvella activity = (MainActivity_marvella) mixer.get();
		activity.findViewById(R.id.start).performClick();
		MediaRecorder recorder = ReflectionHelpers.getField(activity, "recorder");
		mixer.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		// An audio effect throws IllegalStateException once released, so these calls show that
		// destroy released both visualizers and both equalizers.
		assertThrows(IllegalStateException.class, ((Visualizer) ReflectionHelpers.getField(activity, "leftVisualizer"))::getEnabled);
		assertThrows(IllegalStateException.class, ((Visualizer) ReflectionHelpers.getField(activity, "rightVisualizer"))::getEnabled);
		assertThrows(IllegalStateException.class, ((Equalizer) ReflectionHelpers.getField(activity, "leftEqualizer"))::getEnabled);
		assertThrows(IllegalStateException.class, ((Equalizer) ReflectionHelpers.getField(activity, "rightEqualizer"))::getEnabled);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(activity, "rightDeckPlayer")).getState());
	}

	private static void menu(MainActivity_marvella activity, int item) {
		activity.findViewById(R.id.newmenu).performClick();
		// Menu items by index as these tests use them: 0 clears, 1 sorts, 2 saves under a name and
		// 3 loads a saved playlist.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	private static void savePlaylist(MainActivity_marvella activity, String name) {
		menu(activity, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void menuSortsSavesClearsAndLoadsPlaylists() throws Exception {
		MainActivity_marvella activity = LauncherTest.launch();
		ListView playlist = activity.findViewById(R.id.playlist);
		PlaylistDatabase store = new PlaylistDatabase(activity);
		for (String name : new String[] { "b.mp3", "a.mp3" }) {
			Track track = new Track();
			track.name = name;
			track.path = "/music/" + name;
			store.addTrack(track);
		}
		// The tracks were stored directly in the order b then a, and sorting shows a before b, so
		// the sort reads the stored playlist.
		menu(activity, 1);
		assertEquals("a.mp3;b.mp3;", LauncherTest.rows(playlist));

		savePlaylist(activity, "");
		assertEquals(0, store.getPlaylistNames().length);
		// An empty name saves nothing, while " Party " is saved trimmed, as the load list later
		// shows "Party".
		savePlaylist(activity, " Party ");

		menu(activity, 0);
		assertEquals(0, store.loadPlaylist(false).size());
		// Clearing empties the stored playlist, and the list on screen falls back to the bundled
		// samples.
		assertEquals("Deep Tone.ogg;High Tone.ogg;Mid Tone.ogg;", LauncherTest.rows(playlist));

		menu(activity, 3);
		assertArrayEquals(new CharSequence[] { "Party" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Loading the saved playlist brings back both tracks in the sorted order they were saved
		// in.
		assertEquals("a.mp3;b.mp3;", LauncherTest.rows(playlist));
	}

	@Test
	public void anUpdateOverAVersionOneDatabaseKeepsTheSavedPlaylists() throws Exception {
		// Builds a version one music.sqlite by hand, with its table names as they stand, so the
		// launch has to upgrade an existing database; the load list must still show the playlist
		// name stored in it.
		SQLiteDatabase installed = RuntimeEnvironment.getApplication().openOrCreateDatabase("music.sqlite", 0, null);
		installed.execSQL("CREATE TABLE playlist(id INTEGER PRIMARY KEY, name TEXT, path TEXT)");
		installed.execSQL("CREATE TABLE saveplaylist(id INTEGER PRIMARY KEY, name TEXT, path TEXT, playlistname TEXT)");
		installed.execSQL("CREATE TABLE img_play(id INTEGER PRIMARY KEY, name TEXT)");
		installed.execSQL("INSERT INTO img_play(name) VALUES ('Party')");
		installed.setVersion(1);
		installed.close();
		menu(LauncherTest.launch(), 3);
		assertArrayEquals(new CharSequence[] { "Party" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	@Test
	public void startAsksForMissingPermissionsAndSaysTheAnswer() throws Exception {
		MainActivity_marvella activity = LauncherTest.launch();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		int granted = PackageManager.PERMISSION_GRANTED;
		activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] { granted, PackageManager.PERMISSION_DENIED, granted });
		// One denied answer among the three is enough for the denied toast.
		assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
		// the waveforms wait for the audio recording permission
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] { granted, granted, granted });
		assertEquals("Permission Granted.", ShadowToast.getTextOfLatestToast());
		assertTrue(((Visualizer) ReflectionHelpers.getField(activity, "rightVisualizer")).getEnabled());
		// After the granted answer, the right visualizer is enabled and l2 holds one view, the
		// waveform.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.l2)).getChildCount());

		// A launch with every permission already held requests none.
		assertNull(shadowOf(LauncherTest.launch()).getLastRequestedPermission());
	}
}
