/*
 * Hosts the picker as a ViewPager whose adapter is Pager, built with the support fragment manager
 * and a page count of 3. What a pick does next depends on MyApp.METHOD and on fromMerge, both of
 * which are static or app-wide, so they survive this activity being recreated.
 */
package com.dravino.videocutterandeditor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

/**
 * The video picker: Pager's three pages (media store videos, the app folder, gallery and camera).
 */
public class VideoListActivity extends AppCompatActivity {

    /**
     * Set by the merger's Add button: the next pick goes back to the merger whatever the mode.
     * The page that hands the video back clears it.
     */
    public static boolean fromMerge = false;

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new Pager(getSupportFragmentManager(), 3));
    }
}
