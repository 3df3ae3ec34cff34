package com.TelraTec.musicmixer.helpers;

import android.content.Context;
import android.view.View;

/**
 * A start-up hook that the activities call from onCreate. The given code shows nothing for it to
 * do, so its body is empty.
 */
public class RootViewExtras {

	public static void apply(Context context, View rootView) {
	}
}
