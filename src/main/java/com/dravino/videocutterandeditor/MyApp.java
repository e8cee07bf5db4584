/*
 * Application subclass that keeps the state the screens share, and the MP4 read and write helpers
 * that both the cutter and the merger use. onCreate stores the instance statically so getInstance
 * works from any screen; before onCreate runs, getInstance returns null. readMovie turns a path or
 * content URI into an mp4parser Movie. The screens rebuild tracks from that Movie, and writeMovie
 * serializes the result into the app folder under a timestamped name.
 */
package com.dravino.videocutterandeditor;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The application. Holds the state the screens share: the picker's mode and the videos chosen for
 * the merger.
 */
public class MyApp extends Application {

    private static MyApp instance;

    /**
     * "CUTTER" or "MERGER", set by the home tiles before the picker opens. The picker pages compare
     * it with ==, which holds because both sides are string literals.
     */
    public String METHOD;

    /** File paths or content URIs chosen for the merger, in the order they were added. */
    public ArrayList<String> mergeVideo = new ArrayList<>();

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Reads an MP4 from a file path, or from a content URI (as the gallery page hands on), which is
     * first copied into the cache folder because the reader needs a file.
     */
    public Movie readMovie(String path) throws IOException {
        // Anything that does not start with content: is treated as a file path and read in place.
        if (!path.startsWith("content:")) {
            return MovieCreator.build(path);
        }
        // Each call makes a new uniquely named temporary file in the cache directory.
        File copy = File.createTempFile("input", ".mp4", getCacheDir());
        InputStream in = getContentResolver().openInputStream(Uri.parse(path));
        if (in == null) {
            throw new IOException("Cannot open " + path);
        }
        FileOutputStream out = new FileOutputStream(copy);
        byte[] buffer = new byte[64 * 1024];
        // Copies in 64 KB chunks until read reports no more bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
        return MovieCreator.build(copy.getPath());
    }

    /**
     * Writes the movie as a new MP4 into the app folder, <external storage>/<app_name>, where the
     * picker's second page and My Creation list it.
     */
    public File writeMovie(Movie movie, String prefix) throws IOException {
        // The folder name comes from the app_name string, and mkdirs does nothing when the folder
        // already exists.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name));
        folder.mkdirs();
        // With prefix Cut at millisecond time 12345 the name is Cut_12345.mp4, so two writes in
        // the same millisecond would share a name.
        File file = new File(folder, prefix + "_" + System.currentTimeMillis() + ".mp4");
        // DefaultMp4Builder assembles the MP4 boxes for the movie's tracks, and writeContainer
        // streams them through the file's channel.
        Container container = new DefaultMp4Builder().build(movie);
        FileOutputStream out = new FileOutputStream(file);
        container.writeContainer(out.getChannel());
        out.close();
        return file;
    }
}
