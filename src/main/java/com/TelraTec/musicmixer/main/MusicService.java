/*
 * Handles the widget's play/pause, next and previous intents through the shared PlayerController,
 * then broadcasts update actions limited to this app's package so the widget refreshes.
 */
package com.TelraTec.musicmixer.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.TelraTec.musicmixer.f.PlayerController;

/**
 * Takes the widget's previous, play/pause and next actions, has PlayerController do them, then
 * tells StandardWidget to refresh.
 */
public class MusicService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service may get a null intent. action is then null, no branch matches, and
		// nothing is played or broadcast.
		String action = intent == null ? null : intent.getAction();
		PlayerController controller = PlayerController.getInstance();
		if ("com.TelraTec.musicmixer  .ACTION_PLAY_PAUSE".equals(action)) {
			controller.playPause(this);
		} else if ("com.TelraTec.musicmixer  .ACTION_NEXT".equals(action)) {
			controller.next(this);
			// Next and previous change the song, so they also send the metadata update; every
			// handled action ends with the state update.
			notifyWidget("com.TelraTec.musicmixer  .update.metadata");
		} else if ("com.TelraTec.musicmixer  .ACTION_PREVIOUS".equals(action)) {
			controller.previous(this);
			notifyWidget("com.TelraTec.musicmixer  .update.metadata");
		} else {
			return START_NOT_STICKY;
		}
		notifyWidget("com.TelraTec.musicmixer  .update.state");
		return START_NOT_STICKY;
	}

	private void notifyWidget(String action) {
		sendBroadcast(new Intent(action).setPackage(getPackageName()));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
