package com.TelraTec.musicmixer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.TelraTec.musicmixer.mixer.MainActivity_marvella;
import com.TelraTec.musicmixer.mixer.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/** Starts the manifest's launcher activity and takes it to resumed, as a launcher does. */
	static ActivityController<? extends Activity> start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static MainActivity_marvella launch() throws Exception {
		return (MainActivity_marvella) start().get();
	}

	static String rows(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.append(((Track) list.getAdapter().getItem(i)).name).append(';');
		return names.toString();
	}

	@Test
	public void launcherListsBundledSamplesWhileNothingIsStored() throws Exception {
		MainActivity_marvella activity = launch();
		ListView playlist = activity.findViewById(R.id.playlist);
		assertEquals("Deep Tone.ogg;High Tone.ogg;Mid Tone.ogg;", rows(playlist));
		assertEquals(3, playlist.getChildCount());
	}
}
