package com.TelraTec.musicmixer.helpers;

import android.content.Context;

/**
 * A start-up hook that the activities call from onCreate. It has nothing to do yet, so its body is
 * empty.
 */
public class AppInitializer {

	public static void init(Context context) {
	}
}
