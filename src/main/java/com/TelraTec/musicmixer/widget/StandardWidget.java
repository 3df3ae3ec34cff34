/*
 * Keeps a home-screen music widget in step with the player. Broadcasts arrive in onReceive, which
 * maps two custom actions to updateMode and then calls onUpdate. onUpdate builds fresh
 * RemoteViews, wires the buttons to MusicService, sets the play/pause icon from PlayerController
 * and then takes one of two paths. On the play-state path the icon and click intents are pushed
 * straight away. On the metadata path title and artist are filled in and Glide loads the album art
 * into ArtLoadTarget, which pushes the views only once the art or the default art is ready.
 */
package com.TelraTec.musicmixer.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.session.PlaybackState;
import android.util.Log;
import android.widget.RemoteViews;

import com.TelraTec.musicmixer.R;
import com.TelraTec.musicmixer.d.Song;
import com.TelraTec.musicmixer.f.PlayerController;
import com.TelraTec.musicmixer.i.AlbumArtUri;
import com.TelraTec.musicmixer.main.MusicService;
import com.TelraTec.musicmixer.mixer.MainActivity_marvella;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class StandardWidget extends AppWidgetProvider {
    private String logTag = "StandardWidget";
    // 1 = refresh metadata, 2 = refresh play state only, otherwise refresh both; every mode sets
    // the play state, since a full push replaces the whole widget
    private int updateMode;

    /**
     * Only edits the views it is given; pushing them is the caller's job. Any state other than
     * STATE_PLAYING, such as paused, stopped or buffering, shows the play icon.
     */
    private void updatePlayState(Context context, RemoteViews remoteViews) {
        Log.d(logTag, "update widget state");
        if (PlayerController.getInstance().getPlaybackState(context) == PlaybackState.STATE_PLAYING) {
            remoteViews.setImageViewResource(R.id.imgPlayPause, R.drawable.ic_pause_black_48dpoo);
        } else {
            remoteViews.setImageViewResource(R.id.imgPlayPause, R.drawable.ic_play_arrow_black_48dpoo);
        }
    }

    /**
     * Pushes to every instance by component name. When a song exists, nothing is sent from here:
     * the push happens later in an ArtLoadTarget callback.
     */
    private void updateMetadata(Context context, RemoteViews remoteViews, AppWidgetManager appWidgetManager, ComponentName componentName) {
        Log.d(logTag, "update widget metadata");
        Song nowPlaying = PlayerController.getInstance().getCurrentSong(context);
        // With no current song the views still carry the play state and click intents, so they are
        // pushed now and the text keeps the layout's defaults.
        if (nowPlaying == null) {
            appWidgetManager.updateAppWidget(componentName, remoteViews);
            return;
        }
        remoteViews.setTextViewText(R.id.textTitle, nowPlaying.getTitle());
        remoteViews.setTextViewText(R.id.textArtist, nowPlaying.getArtist());
        // The album id goes through Long.valueOf before the URI is built; centerCrop crops the
        // bitmap to fill the art view.
        Glide.with(context).load(AlbumArtUri.fromAlbumId(Long.valueOf(nowPlaying.getAlbumId()))).asBitmap().centerCrop().into(
                new ArtLoadTarget(remoteViews, appWidgetManager, componentName, context));
    }

    private void bindClickIntents(Context context, RemoteViews remoteViews, ComponentName serviceName) {
        // The buttons each get a different request code and action, so their PendingIntents stay
        // apart. Flag 0 lets a matching existing PendingIntent be reused.
        remoteViews.setOnClickPendingIntent(R.id.imgPrevious, PendingIntent.getService(context, 12,
                new Intent(context, MusicService.class).setAction("com.TelraTec.musicmixer  .ACTION_PREVIOUS").setComponent(serviceName), 0));
        remoteViews.setOnClickPendingIntent(R.id.imgPlayPause, PendingIntent.getService(context, 13,
                new Intent(context, MusicService.class).setAction("com.TelraTec.musicmixer  .ACTION_PLAY_PAUSE").setComponent(serviceName), 0));
        remoteViews.setOnClickPendingIntent(R.id.imgNext, PendingIntent.getService(context, 11,
                new Intent(context, MusicService.class).setAction("com.TelraTec.musicmixer  .ACTION_NEXT").setComponent(serviceName), 0));
        // Tapping the art opens the main activity rather than sending a command to the service.
        remoteViews.setOnClickPendingIntent(R.id.imgArt, PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity_marvella.class), 0));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        String action = intent.getAction();
        if (action != null) {
            // The ids are looked up from the runtime class name, and they are passed to onUpdate.
            // Only the partial play-state update uses them.
            int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
            // Actions are matched ignoring case. Any other action leaves updateMode as it is.
            if (action.equalsIgnoreCase("com.TelraTec.musicmixer  .update.metadata")) {
                updateMode = 1;
                onUpdate(context, widgetManager, appWidgetIds);
            } else if (action.equalsIgnoreCase("com.TelraTec.musicmixer  .update.state")) {
                updateMode = 2;
                onUpdate(context, widgetManager, appWidgetIds);
            }
        } else {
            Log.d(logTag, "onReceive: no action");
        }
        // Runs for every broadcast, so the standard widget actions still reach onUpdate. There
        // updateMode holds whatever this instance last set, which is 0 on a new instance and gives
        // a full refresh.
        super.onReceive(context, intent);
        Log.d(logTag, "onReceive");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d(logTag, "onUpdate");
        // Full updates go to every instance of this provider by component name, so all instances
        // show the same views. The play-state update is a partial one to the ids passed in, which
        // keeps the title, artist and art the widgets show.
        ComponentName widgetName = new ComponentName(context, StandardWidget.class);
        ComponentName serviceName = new ComponentName(context, MusicService.class);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // A new RemoteViews on each call, so a full push carries every view setting afresh.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_standard007);
        bindClickIntents(context, remoteViews, serviceName);
        updatePlayState(context, remoteViews);
        if (updateMode == 1) {
            updateMetadata(context, remoteViews, widgetManager, widgetName);
        } else if (updateMode == 2) {
            // Only the icon and click intents are merged into the widgets that already exist, so
            // title, artist and art stay as they were.
            widgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews);
        } else {
            updateMetadata(context, remoteViews, widgetManager, widgetName);
        }
    }

    /**
     * Holds the views built in onUpdate until Glide delivers a bitmap. It then sets the art and
     * pushes the whole widget by component name.
     */
    class ArtLoadTarget extends SimpleTarget<Bitmap> {
        final Context context;
        final AppWidgetManager manager;
        final RemoteViews views;
        final ComponentName widgetName;

        ArtLoadTarget(RemoteViews remoteViews, AppWidgetManager appWidgetManager, ComponentName componentName, Context context) {
            views = remoteViews;
            manager = appWidgetManager;
            widgetName = componentName;
            this.context = context;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
            views.setImageViewBitmap(R.id.imgArt, bitmap);
            manager.updateAppWidget(widgetName, views);
        }

        // falls back to the default art when the album art cannot be loaded
        @Override
        public void onLoadFailed(Exception exc, Drawable drawable) {
            super.onLoadFailed(exc, drawable);
            // The default art is loaded from a resource id, scaled to 128 by 128 and cropped. It
            // is then pushed with the same views and component name as the normal path.
            Glide.with(this.context).load(Integer.valueOf(R.drawable.default_artoo)).asBitmap().override(128, 128).centerCrop().into(
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            views.setImageViewBitmap(R.id.imgArt, bitmap);
                            manager.updateAppWidget(widgetName, views);
                        }
                    });
        }
    }
}
