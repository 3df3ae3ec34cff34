package com.TelraTec.musicmixer.host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Host stand-in, not app code: the home screen's side of updateAppWidget(ComponentName,
 * RemoteViews) and of partiallyUpdateAppWidget(int[], RemoteViews), which Robolectric's
 * ShadowAppWidgetManager leaves unimplemented. A full update's views go to every placed widget of
 * that provider; a partial one is merged into the views a widget holds, and a widget that holds
 * none yet ignores it.
 */
@Implements(AppWidgetManager.class)
public class HomeScreenAppWidgetManager extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}

	@Implementation
	protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
		Map<Integer, Object> widgets = ReflectionHelpers.getField(this, "widgetInfos");
		for (int id : appWidgetIds) {
			RemoteViews held = ReflectionHelpers.getField(widgets.get(id), "lastRemoteViews");
			if (held == null)
				continue;
			RemoteViews merged = new RemoteViews(held);
			merged.mergeRemoteViews(views);
			updateAppWidget(id, merged);
		}
	}
}
