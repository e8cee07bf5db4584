/*
 * Each visit adds one path to the list that MyApp keeps, so the list outlives this activity, which
 * is recreated for every pick. Add hands control back to the picker and closes this screen, and
 * the picker then starts a fresh merger carrying the next path. Merge reads every file, splits the
 * tracks by handler type, appends each kind end to end and writes one MP4 before opening My
 * Creation.
 */
package com.dravino.videocutterandeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.tracks.AppendTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds EXTRA_PATH to MyApp.mergeVideo and lists the chosen videos in order. Add goes back to the
 * picker for one more; Merge joins them all into a new MP4 in the app folder.
 */
public class VideoMergerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_merger);
        final ArrayList<String> mergeVideo = MyApp.getInstance().mergeVideo;
        // Appending here makes the order of picks the order of the merged output.
        mergeVideo.add(getIntent().getStringExtra("EXTRA_PATH"));

        // Only file names are shown, so .../Movies/first.mp4 appears as first.mp4 and a content
        // URI shows its last path segment.
        ArrayList<String> names = new ArrayList<>();
        for (String path : mergeVideo) {
            names.add(new File(path).getName());
        }
        ((ListView) findViewById(R.id.lvVideos)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));

        findViewById(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The picker brings the next video back to a new merger, so this one closes.
                VideoListActivity.fromMerge = true;
                startActivity(new Intent(VideoMergerActivity.this, VideoListActivity.class));
                finish();
            }
        });
        findViewById(R.id.btnMerge).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With fewer than two videos there is nothing to join, so this shows a toast and
                // writes nothing.
                if (mergeVideo.size() < 2) {
                    Toast.makeText(VideoMergerActivity.this, "Add at least two videos to merge", Toast.LENGTH_SHORT).show();
                    return;
                }
                merge(mergeVideo);
            }
        });
    }

    /**
     * Track order follows path order, so AppendTrack plays the first file's video, then the
     * second's. A 3 s clip followed by a 2 s clip gives 5 s of video and 5 s of audio.
     */
    void merge(List<String> paths) {
        List<Track> videoTracks = new ArrayList<>();
        List<Track> audioTracks = new ArrayList<>();
        try {
            for (String path : paths) {
                for (Track track : MyApp.getInstance().readMovie(path).getTracks()) {
                    // Tracks whose handler is neither vide nor soun are dropped.
                    if (track.getHandler().equals("vide")) {
                        videoTracks.add(track);
                    } else if (track.getHandler().equals("soun")) {
                        audioTracks.add(track);
                    }
                }
            }
            Movie result = new Movie();
            // Each kind is added only if some file had it, so inputs without audio give a
            // video-only result. Any failure while reading, appending or writing lands in the
            // catch below and keeps this screen open.
            if (!videoTracks.isEmpty()) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[0])));
            }
            if (!audioTracks.isEmpty()) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[0])));
            }
            MyApp.getInstance().writeMovie(result, "Merge");
        } catch (Exception e) {
            Toast.makeText(this, "Cannot merge these videos", Toast.LENGTH_LONG).show();
            return;
        }
        // Reached only after the write succeeded.
        startActivity(new Intent(this, MyCreationActivity.class));
        finish();
    }
}
