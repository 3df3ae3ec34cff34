package com.TelraTec.musicmixer.helpers;

import android.content.Context;

/**
 * A start-up hook that the activities call from onCreate. The given code shows nothing for it to
 * do, so its body is empty.
 */
public class AppInitializer {

	public static void init(Context context) {
	}
}
