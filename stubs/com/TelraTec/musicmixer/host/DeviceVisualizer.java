package com.TelraTec.musicmixer.host;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Host stand-in, not app code: the device's visualizer limits, which Robolectric's
 * ShadowVisualizer leaves unimplemented. A device reports capture sizes 128 to 1024 and a
 * largest capture rate of 20000 mHz.
 */
@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {

	@Implementation
	protected static int[] getCaptureSizeRange() {
		return new int[] { 128, 1024 };
	}

	@Implementation
	protected static int getMaxCaptureRate() {
		return 20000;
	}
}
