/*
 * Robolectric tests of the mixer's two decks. Each test launches the main activity and loads
 * tracks by simulating a drag from the playlist onto a deck. It then checks titles, play/pause
 * icons, MediaPlayer state, seek bars, gains, equalizer bands, the waveform view and release on
 * exit. Playback and posted UI work advance only when the main looper is run through idle or
 * idleFor, and the static helpers are shared with the other test classes.
 */
package com.TelraTec.musicmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.TelraTec.musicmixer.host.DeviceMediaPlayer;
import com.TelraTec.musicmixer.mixer.MainActivity_marvella;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeckTest {
	MainActivity_marvella activity;
	ListView playlist;

	@Before
	public void start() throws Exception {
		// Each test starts from a fresh launch, whose playlist holds the bundled samples Deep
		// Tone, High Tone and Mid Tone in rows 0 to 2.
		activity = LauncherTest.launch();
		playlist = activity.findViewById(R.id.playlist);
	}

	/** Long-presses a playlist row and drops what it drags on target. */
	static void drag(ListView playlist, int row, View target) {
		// The long-press listener must return true, consuming the press, before the drag events
		// are sent; the dropped clip then carries the row's track path as plain text.
		assertTrue(playlist.getOnItemLongClickListener().onItemLongClick(playlist, playlist.getChildAt(row), row, row));
		String path = ((com.TelraTec.musicmixer.mixer.Track) playlist.getAdapter().getItem(row)).path;
		ClipData clip = ClipData.newPlainText("item", path);
		View root = target.getRootView();
		int[] at = new int[2];
		target.getLocationInWindow(at);
		root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
				.setClipDescription(clip.getDescription()).build());
		// The drop point is the target's centre in window coordinates, so the root view routes the
		// drop to whichever view contains that point.
		root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setClipData(clip)
				.setX(at[0] + target.getWidth() / 2).setY(at[1] + target.getHeight() / 2).build());
		root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
		// Running the looper lets posted work from the drop, such as starting playback or showing
		// a dialog, finish before the caller asserts.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static MediaPlayer player(MainActivity_marvella activity, String name) {
		// Reads the activity's private MediaPlayer field by name, so renaming a field in the
		// activity breaks these tests at run time, not at compile time.
		return ReflectionHelpers.getField(activity, name);
	}

	static int image(ImageView view) {
		// Returns the resource id the view's drawable was created from, which tells the play icon
		// from the pause icon.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	String title(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void clickDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void droppedSampleLoadsAnIdleDeckAndAPlayingDeckAsksFirst() {
		drag(playlist, 0, activity.findViewById(R.id.leftlayer));
		assertEquals("Deep Tone.ogg", title(R.id.leftdjname));
		assertTrue(player(activity, "leftDeckPlayer").isPlaying());
		assertEquals(R.drawable.puse, image(activity.findViewById(R.id.leftpalypause)));
		assertTrue(activity.findViewById(R.id.leftdjround).getAnimation() != null);

		// A drop on the playlist itself while the left deck plays asks first: No keeps Deep Tone,
		// and Yes loads High Tone onto the left deck.
		drag(playlist, 1, playlist);
		assertEquals("Do you want to stop current track?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Deep Tone.ogg", title(R.id.leftdjname));
		drag(playlist, 1, playlist);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("High Tone.ogg", title(R.id.leftdjname));
		assertTrue(player(activity, "leftDeckPlayer").isPlaying());

		// The idle right deck takes row 2 without a dialog; the second drop finds it playing and
		// replaces it only after Yes.
		drag(playlist, 2, activity.findViewById(R.id.rightlayer));
		drag(playlist, 0, activity.findViewById(R.id.rightlayer));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Deep Tone.ogg", title(R.id.rightdjname));
		assertTrue(player(activity, "rightDeckPlayer").isPlaying());
	}

	@Test
	public void playButtonPausesAndPlaysAndAnEndedTrackEmptiesTheDeck() {
		ImageView play = activity.findViewById(R.id.rightpalypause);
		// With nothing loaded, the button only shows a hint dialog.
		play.performClick();
		assertEquals("Darg-and-drop a track onto the turntable ,then press img_play",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		drag(playlist, 2, activity.findViewById(R.id.rightlayer));
		MediaPlayer deck = player(activity, "rightDeckPlayer");
		// Two seconds of looper time move the track past its start, so the paused position is a
		// real point to compare the resumed one against.
		idleFor(2000);
		play.performClick();
		assertFalse(deck.isPlaying());
		assertEquals(R.drawable.play, image(play));
		int pausedAt = deck.getCurrentPosition();
		play.performClick();
		idle();
		assertTrue(deck.isPlaying());
		assertEquals(R.drawable.puse, image(play));
		assertTrue(deck.getCurrentPosition() >= pausedAt);

		// Running past the track's whole length lets it complete, and completion empties the deck:
		// the placeholder title returns and the player stops.
		idleFor(DeviceMediaPlayer.DURATION + 1000);
		assertEquals("Drag Here", title(R.id.rightdjname));
		assertFalse(deck.isPlaying());
	}

	@Test
	public void progressFollowsThePlayerAndAMovedBarSeeks() {
		drag(playlist, 0, activity.findViewById(R.id.leftlayer));
		SeekBar progress = activity.findViewById(R.id.leftmpvol);
		MediaPlayer deck = player(activity, "leftDeckPlayer");
		// The bar's maximum is the track length, so bar and player share a scale. The bar is
		// refreshed by posted updates and may trail the player: after 3000 ms it must read at
		// least 2000 without passing the player's position.
		assertEquals(DeviceMediaPlayer.DURATION, progress.getMax());
		idleFor(3000);
		assertTrue(progress.getProgress() >= 2000 && progress.getProgress() <= deck.getCurrentPosition());

		// a move by hand to the first tenth of a second, under 100, on either deck
		moveByHand(progress, 50);
		assertEquals(50, deck.getCurrentPosition());
		drag(playlist, 1, activity.findViewById(R.id.rightlayer));
		moveByHand(activity.findViewById(R.id.rightmpvol), 60);
		assertEquals(60, player(activity, "rightDeckPlayer").getCurrentPosition());
	}

	static void moveByHand(SeekBar bar, int progress) {
		// setProgressInternal is the private method behind ProgressBar.setProgress. Passing true
		// for fromUser makes the listener see a user drag, the case that seeks, while the public
		// setProgress would pass false; the last false skips animation.
		ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
				ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true),
				ClassParameter.from(boolean.class, false));
		idle();
	}

	@Test
	public void deckVolumesAndCrossfaderSetPlayerGains() {
		ShadowMediaPlayer left = shadowOf(player(activity, "leftDeckPlayer"));
		ShadowMediaPlayer right = shadowOf(player(activity, "rightDeckPlayer"));
		((SeekBar) activity.findViewById(R.id.lvolseekbar)).setProgress(40);
		((SeekBar) activity.findViewById(R.id.rvolseekbar)).setProgress(80);
		// Each deck bar sets its player's gain to progress / 100, so 40 gives 0.4 on the left
		// player and 80 gives 0.8 on the right.
		assertEquals(0.4f, left.getLeftVolume(), 0.001f);
		assertEquals(0.8f, right.getRightVolume(), 0.001f);

		((SeekBar) activity.findViewById(R.id.mixvolseek)).setProgress(30);
		// The crossfader at 30 overrides both deck volumes on both channels: the right player gets
		// 30 / 100 = 0.3 and the left gets 1 - 0.3 = 0.7.
		assertEquals(0.7f, left.getLeftVolume(), 0.001f);
		assertEquals(0.7f, left.getRightVolume(), 0.001f);
		assertEquals(0.3f, right.getLeftVolume(), 0.001f);
		assertEquals(0.3f, right.getRightVolume(), 0.001f);
	}

	@Test
	public void equalizerBarsSetTheirOwnBands() {
		int[] left = { R.id.lefteqlow, R.id.lefteqmedium, R.id.lefteqhigh };
		int[] right = { R.id.righteqlow, R.id.righteqmedium, R.id.righteqhigh };
		Equalizer leftEq = ReflectionHelpers.getField(activity, "leftEqualizer");
		Equalizer rightEq = ReflectionHelpers.getField(activity, "rightEqualizer");
		short min = leftEq.getBandLevelRange()[0];
		for (short band = 0; band < 3; band++) {
			((SeekBar) activity.findViewById(left[band])).setProgress(100 * (band + 1));
			((SeekBar) activity.findViewById(right[band])).setProgress(50 * (band + 1));
		}
		for (short band = 0; band < 3; band++) {
			// Each bar sets its band to the bottom of the equalizer's level range plus the bar's
			// progress; left band 1 at progress 200 reads min + 200.
			assertEquals(min + 100 * (band + 1), leftEq.getBandLevel(band));
			assertEquals(rightEq.getBandLevelRange()[0] + 50 * (band + 1), rightEq.getBandLevel(band));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void visualizerCaptureIsDrawnByTheDecksWaveform() throws Exception {
		// The permissions are granted before a second launch, so this activity starts holding the
		// audio recording permission the waveforms wait for.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MixerToolsTest.PERMISSIONS);
		activity = LauncherTest.launch();
		Visualizer visualizer = ReflectionHelpers.getField(activity, "rightVisualizer");
		shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				// The fake capture fills the buffer with two alternating values, so the listener
				// receives a waveform that is not flat.
				for (int i = 0; i < waveform.length; i++)
					waveform[i] = (byte) (i % 2 == 0 ? 0xC0 : 0x40);
				return Visualizer.SUCCESS;
			}
		});
		shadowOf(visualizer).triggerDataCapture();
		View wave = ((android.view.ViewGroup) activity.findViewById(R.id.l2)).getChildAt(0);
		Bitmap bitmap = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
		wave.draw(new Canvas(bitmap));
		int drawn = 0;
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (bitmap.getPixel(x, y) == Color.rgb(252, 193, 91))
					drawn++;
		assertNotEquals(0, drawn);
	}

	@Test
	public void backAsksAndYesReleasesThePlayers() {
		activity.onBackPressed();
		assertEquals("Stop dj mixer?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		// No only dismisses the dialog and leaves the activity running.
		assertFalse(activity.isFinishing());

		drag(playlist, 0, activity.findViewById(R.id.leftlayer));
		// as on a device, a released player throws
		shadowOf(player(activity, "leftDeckPlayer")).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		activity.onBackPressed();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// the progress update still posted must not reach the released player
		idleFor(2000);
		// END is the state after release(), so confirming released both a deck player and a pad
		// player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(activity, "leftDeckPlayer")).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(activity, "rightPad6Player")).getState());
	}
}
