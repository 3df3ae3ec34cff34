package com.TelraTec.musicmixer.helpers;

import android.content.Context;
import android.view.View;

/**
 * A start-up hook that the activities call from onCreate. The given code shows nothing for it to
 * do, so its body is empty.
 */
public class RootViewSetup {

	public static void setup(Context context, View rootView) {
	}
}
