package com.dravino.videocutterandeditor.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the phone's media store provider (authority "media"), which Robolectric lacks. A
 * query lists the video files really present on external storage, with the columns asked for, in
 * the order asked for; "date_taken DESC" puts the newest first (the date is the file's last
 * change). A run registers it: Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
 */
public class MediaStoreStandIn extends ContentProvider {

    private static final String[] VIDEO_ENDINGS = {".mp4", ".3gp", ".mkv", ".webm"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> videos = new ArrayList<>();
        collectVideos(Environment.getExternalStorageDirectory(), videos);
        Collections.sort(videos, new Comparator<File>() {
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Unlike the real media store, this stub ignores the uri, selection and selectionArgs, and
        // always orders rows by file change time. A sort order only reverses that when it ends in
        // " DESC".
        if (sortOrder != null && sortOrder.endsWith(" DESC")) {
            Collections.reverse(videos);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < videos.size(); i++) {
            File video = videos.get(i);
            Object[] row = new Object[projection.length];
            for (int column = 0; column < projection.length; column++) {
                row[column] = value(projection[column], video, i + 1);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, File video, long id) {
        switch (column) {
            case MediaStore.Video.Media._ID:
                return id;
            case MediaStore.Video.Media.DATA:
                return video.getAbsolutePath();
            case MediaStore.Video.Media.BUCKET_DISPLAY_NAME:
                return video.getParentFile().getName();
            // Columns other than these three come back null here, whereas the real provider fills
            // in values such as size or display name.
            default:
                return null;
        }
    }

    private static void collectVideos(File folder, List<File> videos) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectVideos(file, videos);
            } else {
                for (String ending : VIDEO_ENDINGS) {
                    if (file.getName().toLowerCase().endsWith(ending)) {
                        videos.add(file);
                    }
                }
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
