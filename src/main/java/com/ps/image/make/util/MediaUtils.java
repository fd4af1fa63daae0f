/*
 * Each public loader queries one MediaStore collection on a shared background thread and hands the
 * resulting list to the listener on the main thread. The executor has a single thread, so loads
 * started together run one after another in start order. Images carry only a path; audio and video
 * also carry their duration formatted as m:ss.
 */
package com.ps.image.make.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.ps.image.make.entity.MediaModel;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads the device's pictures, videos and audio from the MediaStore, newest first. */
public class MediaUtils {
    /**
     * Held for the life of the process and never shut down.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface OnMediaLoadedListener {
        void onMediaLoaded(ArrayList<MediaModel> models);
    }

    public static void loadImages(Context context, OnMediaLoadedListener listener) {
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaModel.IMAGE, listener);
    }

    public static void loadVideos(Context context, OnMediaLoadedListener listener) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaModel.VIDEO, listener);
    }

    public static void loadAudios(Context context, OnMediaLoadedListener listener) {
        load(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaModel.AUDIO, listener);
    }

    private static void load(Context context, Uri uri, int flag, OnMediaLoadedListener listener) {
        // The query runs on the application context, so the background task holds no reference to
        // the calling activity.
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            ArrayList<MediaModel> models = new ArrayList<>();
            String[] projection = flag == MediaModel.IMAGE
                    ? new String[]{MediaStore.MediaColumns.DATA}
                    : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DURATION};
            // Try-with-resources closes the cursor; with a null cursor the loop is skipped and the
            // listener receives an empty list.
            try (Cursor cursor = app.getContentResolver().query(uri, projection, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws when a column is missing; the task then ends
                    // without calling the listener.
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    String duration = flag == MediaModel.IMAGE ? null
                            : formatDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION)));
                    models.add(new MediaModel(path, flag, duration));
                }
            }
            // Posted to the main looper, so the listener runs on the UI thread and can touch
            // views.
            main.post(() -> listener.onMediaLoaded(models));
        });
    }

    // milliseconds as m:ss
    private static String formatDuration(long ms) {
        // For example, 125000 ms gives 125 s and "2:05"; past an hour the minutes keep counting,
        // so 3725000 ms gives "62:05", and any fraction of a second is dropped.
        long s = ms / 1000;
        return String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }
}
