/*
 * Reads the source once into an mp4parser Movie and sizes both seek bars to its longest track. On
 * Cut it rebuilds every track as a ClippedTrack between sample indices derived from the chosen
 * seconds. The start is first moved back to a sync sample, and that same adjusted start is used
 * for every track so audio and video stay aligned. The result goes through MyApp.writeMovie, after
 * which My Creation opens and this screen closes.
 */
package com.dravino.videocutterandeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.IOException;
import java.util.Arrays;

/**
 * Cuts the part between a start and an end of the EXTRA_PATH video (a file path or a content URI)
 * into a new MP4 in the app folder. Both seek bars count milliseconds.
 */
public class VideoCutterActivity extends AppCompatActivity {

    Movie movie;
    VideoView videoView;
    SeekBar sbStart, sbEnd;
    TextView tvStart, tvEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cutter);
        String path = getIntent().getStringExtra("EXTRA_PATH");
        try {
            // Any failure here, including a missing extra or a file that is not an MP4, shows a
            // toast and closes the screen before any view is wired.
            movie = MyApp.getInstance().readMovie(path);
        } catch (Exception e) {
            Toast.makeText(this, "Cannot read this video", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        long duration = 0;
        for (Track track : movie.getTracks()) {
            // Track duration is counted in timescale ticks, and multiplying by 1000 before
            // dividing keeps millisecond precision: 90000 ticks at 30000 per second gives 3000 ms.
            // The longest track wins, so the bars cover the whole file.
            duration = Math.max(duration, track.getDuration() * 1000 / track.getTrackMetaData().getTimescale());
        }

        videoView = findViewById(R.id.videoView);
        videoView.setVideoPath(path);
        tvStart = findViewById(R.id.tvStart);
        tvEnd = findViewById(R.id.tvEnd);
        sbStart = findViewById(R.id.sbStart);
        sbEnd = findViewById(R.id.sbEnd);
        // One listener serves both bars. Every change rewrites both labels in seconds (1500 ms
        // shows as 1.5 s) and seeks the preview to the bar that moved.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvStart.setText("Start: " + sbStart.getProgress() / 1000.0 + " s");
                tvEnd.setText("End: " + sbEnd.getProgress() / 1000.0 + " s");
                videoView.seekTo(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sbStart.setOnSeekBarChangeListener(listener);
        sbEnd.setOnSeekBarChangeListener(listener);
        // The maximum is set before the end bar's progress so that progress is not clamped to the
        // default maximum of 100. The int cast holds lengths up to about 24 days of milliseconds.
        sbStart.setMax((int) duration);
        sbEnd.setMax((int) duration);
        sbEnd.setProgress((int) duration);

        ((Button) findViewById(R.id.btnCut)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Progress in milliseconds becomes seconds, so bars at 1000 and 2000 call cut(1.0,
                // 2.0).
                cut(sbStart.getProgress() / 1000.0, sbEnd.getProgress() / 1000.0);
            }
        });
    }

    void cut(double start, double end) {
        // Equal times are refused too, and the screen stays open so the bars can be adjusted.
        if (end <= start) {
            Toast.makeText(this, "The end must be after the start", Toast.LENGTH_SHORT).show();
            return;
        }
        // A video can only start on a sync sample, so the start moves back to the one before it,
        // and every track is cut from that same time to stay in step.
        for (Track track : movie.getTracks()) {
            // A track with no sync table (null or empty, which in MP4 means every sample is a sync
            // sample) leaves start alone. Otherwise start can only move earlier: with video sync
            // samples at 0 s and 2 s, a start of 1.0 becomes 0.0.
            long[] sync = track.getSyncSamples();
            if (sync != null && sync.length > 0) {
                start = syncTimeBefore(track, start);
            }
        }
        Movie result = new Movie();
        for (Track track : movie.getTracks()) {
            // The first index is the first sample at or after the adjusted start, and the second
            // is the first sample at or after end. ClippedTrack keeps samples from the first index
            // up to, but not including, the second.
            result.addTrack(new ClippedTrack(track, sampleAt(track, start), sampleAt(track, end)));
        }
        try {
            // The returned file is ignored.
            MyApp.getInstance().writeMovie(result, "Cut");
        } catch (IOException e) {
            Toast.makeText(this, "Cannot write the video", Toast.LENGTH_LONG).show();
            return;
        }
        // Reached only after a successful write; on failure the screen stays open for another try.
        startActivity(new Intent(this, MyCreationActivity.class));
        finish();
    }

    /** The index of the first sample that starts at or after the time, in seconds. */
    static long sampleAt(Track track, double time) {
        // Walks the samples' cumulative start times in ticks. With 1000-tick samples at timescale
        // 1000, time 1.5 returns 2, because sample 2 starts at 2.0 s and is the first at or after
        // 1.5. A time past the end returns the sample count, so the clip runs to the last sample.
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        long ticks = 0;
        for (int i = 0; i < durations.length; i++) {
            // The check comes before the sample's own duration is added, so it compares the time
            // at which this sample starts.
            if (ticks / timescale >= time) {
                return i;
            }
            ticks += durations[i];
        }
        return durations.length;
    }

    /** The start time of the last sync sample at or before the time, in seconds. */
    static double syncTimeBefore(Track track, double time) {
        // Uses the same cumulative walk but stops once a sample starts after the time. The result
        // starts at 0, so with no sync sample at or before the time it falls back to 0.0. Example:
        // 1000-tick samples at timescale 1000, sync numbers {1, 3} and time 2.5 match at 0.0 and
        // 2.0, then the sample at 3.0 ends the loop, giving 2.0.
        long[] durations = track.getSampleDurations();
        long[] sync = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale();
        double found = 0;
        long ticks = 0;
        for (int i = 0; i < durations.length && ticks / timescale <= time; i++) {
            // Sync sample numbers count from 1.
            if (Arrays.binarySearch(sync, i + 1) >= 0) {
                found = ticks / timescale;
            }
            ticks += durations[i];
        }
        return found;
    }
}
