/*
 * Robolectric tests for the home screen widget. Each test places one StandardWidget through the
 * shadow AppWidgetManager and reads back the views that widget currently holds. Songs go into the
 * media store first, and every test starts with no player instance. Button presses are replayed in
 * two steps: click the view, then build and start the MusicService its PendingIntent asked for,
 * since the click alone only records the intent. Glide's art and title updates land later on the
 * main looper, so a polling wait sits between each action and the check that follows it.
 */
package com.TelraTec.musicmixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TelraTec.musicmixer.f.PlayerController;
import com.TelraTec.musicmixer.main.MusicService;
import com.TelraTec.musicmixer.mixer.MainActivity_marvella;
import com.TelraTec.musicmixer.widget.StandardWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * getViewFor returns the view tree built from the last RemoteViews pushed for a widget id.
	 */
	ShadowAppWidgetManager homeScreen = shadowOf(AppWidgetManager.getInstance(app));
	/**
	 * Set by each test from createWidgets before any view helper reads it.
	 */
	int widget;

	@Before
	public void newProcess() {
		// each test is a fresh app process, with no player yet
		ReflectionHelpers.setStaticField(PlayerController.class, "instance", null);
	}

	private void addSongs(String... titles) {
		for (String title : titles) {
			ContentValues song = new ContentValues();
			song.put(MediaStore.Audio.Media.TITLE, title);
			song.put(MediaStore.Audio.Media.ARTIST, "Artist of " + title);
			// Every song shares album id 7, so they all point at the same album.
			song.put(MediaStore.Audio.Media.ALBUM_ID, 7L);
			song.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
			song.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
			song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
			app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
		}
	}

	/**
	 * Looked up anew on every call because an update can replace the held view tree, leaving
	 * earlier View references stale.
	 */
	private View view(int id) {
		return homeScreen.getViewFor(widget).findViewById(id);
	}

	private String title() {
		return ((TextView) view(R.id.textTitle)).getText().toString();
	}

	private int playIcon() {
		// getCreatedFromResId gives the drawable resource the image was set from, so the icon
		// compares directly with R.drawable ids.
		return shadowOf(((ImageView) view(R.id.imgPlayPause)).getDrawable()).getCreatedFromResId();
	}

	/** Glide answers on the main looper from its own threads. */
	private static void await(BooleanSupplier shown) throws InterruptedException {
		// Polls at most 100 rounds of 50 ms, about 5 seconds, idling the main looper each round so
		// posted results get applied; the final assert fails if the condition never held.
		for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(shown.getAsBoolean());
	}

	/** Clicks a widget button and runs the service that its PendingIntent starts. */
	private void press(int button) throws Exception {
		view(button).performClick();
		// The started service is only recorded, so it is built and given onStartCommand by hand
		// with flags 0 and start id 1.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
		// Idling lets work the service posted reach the widget before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void placedWidgetShowsTheCurrentSongDefaultArtAndPlayIcon() throws Exception {
		addSongs("Beat", "Anthem");
		// Places one widget with this layout and returns its ids; [0] is the only one.
		widget = homeScreen.createWidgets(StandardWidget.class, R.layout.widget_standard007, 1)[0];
		// Beat was inserted before Anthem, yet Anthem shows first: the tests expect songs ordered
		// by title.
		await(() -> title().equals("Anthem"));
		assertEquals("Artist of Anthem", ((TextView) view(R.id.textArtist)).getText().toString());
		assertEquals(R.drawable.ic_play_arrow_black_48dpoo, playIcon());
		await(() -> ((ImageView) view(R.id.imgArt)).getDrawable() instanceof BitmapDrawable);
		Bitmap art = ((BitmapDrawable) ((ImageView) view(R.id.imgArt)).getDrawable()).getBitmap();
		int pixel = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
		// Glide decodes to RGB_565 by default
		assertEquals(90, Color.red(pixel), 8);
		assertEquals(70, Color.green(pixel), 8);
		assertEquals(140, Color.blue(pixel), 8);
	}

	@Test
	public void withNoSongsTheViewsArePushedWithoutATitle() {
		widget = homeScreen.createWidgets(StandardWidget.class, R.layout.widget_standard007, 1)[0];
		// With an empty library the views are still pushed, so the title reads empty instead of
		// the view being missing.
		assertEquals("", title());
		assertEquals(R.drawable.ic_play_arrow_black_48dpoo, playIcon());
	}

	@Test
	public void buttonsPlayPauseAndMoveThroughTheSongsWrappingAround() throws Exception {
		addSongs("Beat", "Anthem", "Chorus");
		// a home screen that builds the widget anew from the views it holds, as after a restart
		homeScreen.setAlwaysRecreateViewsDuringUpdate(true);
		widget = homeScreen.createWidgets(StandardWidget.class, R.layout.widget_standard007, 1)[0];
		await(() -> title().equals("Anthem"));
		press(R.id.imgPlayPause);
		assertEquals(R.drawable.ic_pause_black_48dpoo, playIcon());
		assertEquals("Artist of Anthem", ((TextView) view(R.id.textArtist)).getText().toString());
		press(R.id.imgNext);
		// In title order Anthem, Beat, Chorus, next from Anthem gives Beat, and playback stays on.
		await(() -> title().equals("Beat"));
		assertEquals(R.drawable.ic_pause_black_48dpoo, playIcon());
		press(R.id.imgPlayPause);
		assertEquals(R.drawable.ic_play_arrow_black_48dpoo, playIcon());
		press(R.id.imgPrevious);
		// From Beat, the first previous gives Anthem and the second wraps round to Chorus.
		press(R.id.imgPrevious);
		await(() -> title().equals("Chorus"));
		assertEquals(R.drawable.ic_pause_black_48dpoo, playIcon());
		// Next from Chorus, the last song, wraps to Anthem.
		press(R.id.imgNext);
		await(() -> title().equals("Anthem"));
	}

	@Test
	public void artOpensTheMainScreen() {
		widget = homeScreen.createWidgets(StandardWidget.class, R.layout.widget_standard007, 1)[0];
		view(R.id.imgArt).performClick();
		// Clicking the art starts an activity rather than the service, so it is read from the
		// started activities.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity_marvella.class.getName(), started.getComponent().getClassName());
	}
}
