/*
 * Attaches a MediaController to the VideoView before setting the path, then calls start at once.
 * VideoView begins playing when the file is prepared.
 */
package com.dravino.videocutterandeditor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays the file named by the "videopath" extra, with the standard playback controls. */
public class VideoPlayActivity extends Activity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("videopath"));
        videoView.start();
    }
}
