package com.TelraTec.musicmixer.host;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.audiofx.Visualizer;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Host stand-in, not app code: the device's visualizer limits, which Robolectric's
 * ShadowVisualizer leaves unimplemented. A device reports capture sizes 128 to 1024 and a
 * largest capture rate of 20000 mHz, and refuses a visualizer to an app that lacks the audio
 * recording permission.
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

	@Implementation
	protected int native_setup(Object visualizer, int audioSession, int[] id, Parcel attributionSource) {
		return RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
				== PackageManager.PERMISSION_GRANTED ? Visualizer.SUCCESS : Visualizer.ERROR_NO_INIT;
	}
}
