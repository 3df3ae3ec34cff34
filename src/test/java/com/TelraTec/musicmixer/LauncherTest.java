/*
 * Holds the launch helper and row reader the other tests share, and checks that a mixer with
 * nothing stored lists the three bundled samples.
 */
package com.TelraTec.musicmixer;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.TelraTec.musicmixer.mixer.MainActivity_marvella;
import com.TelraTec.musicmixer.mixer.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	static MainActivity_marvella launch() throws Exception {
		return (MainActivity_marvella) StartApp.launch().get();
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
		// The child count shows all three rows were laid out as views, not only held by the
		// adapter.
		assertEquals(3, playlist.getChildCount());
	}
}
