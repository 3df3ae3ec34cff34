package com.TelraTec.musicmixer.helpers;

import android.content.Context;
import android.view.View;

/**
 * A start-up hook that the file browser calls from onCreate. It has nothing to do yet, so its
 * body is empty.
 */
public class RootViewExtras {

	public static void apply(Context context, View rootView) {
	}
}
