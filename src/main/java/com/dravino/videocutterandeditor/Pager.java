/*
 * Supplies tab pages to a fragment pager: position 0 is a video list, 1 a camera page and 2 a
 * gallery page, and each call creates a new fragment. getCount returns the tab count passed to the
 * constructor, so a count above 3 makes getItem return null for the extra positions.
 */
package com.dravino.videocutterandeditor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dravino.videocutterandeditor.Fragment.CameraFragment;
import com.dravino.videocutterandeditor.Fragment.GalleryFragment;
import com.dravino.videocutterandeditor.Fragment.VideoListFragment;

public class Pager extends FragmentStatePagerAdapter {
    int tabCount;

    public Pager(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    public Fragment getItem(int i) {
        if (i == 0) {
            return new VideoListFragment();
        }
        if (i == 1) {
            return new CameraFragment();
        }
        if (i != 2) {
            return null;
        }
        return new GalleryFragment();
    }

    public int getCount() {
        return this.tabCount;
    }
}
