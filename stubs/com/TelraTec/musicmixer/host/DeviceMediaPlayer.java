package com.TelraTec.musicmixer.host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * Host stand-in, not app code: the device's decoder. Robolectric's ShadowMediaPlayer refuses a
 * source it has no MediaInfo for; this one accepts every source as a track of DURATION ms, unless
 * a test gave that source its own MediaInfo.
 */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {
	public static final int DURATION = 30000;

	@Override
	public void setDataSource(DataSource dataSource) throws IOException {
		if (getMediaInfo(dataSource) == null)
			addMediaInfo(dataSource, new MediaInfo(DURATION, 0));
		super.setDataSource(dataSource);
	}
}
