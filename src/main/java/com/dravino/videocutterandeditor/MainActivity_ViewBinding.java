/*
 * Fills MainActivity's four image buttons and its promoted-app list from the activity's view tree,
 * and clears them again on unbind. The one-argument constructor searches the window's decor view,
 * so setContentView must already have run. findRequiredViewAsType fails when a view is missing or
 * has another type, and it names the field in the message.
 */
package com.dravino.videocutterandeditor;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity mainActivity) {
        this(mainActivity, mainActivity.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        this.target = mainActivity;
        mainActivity.ivRate = Utils.findRequiredViewAsType(view, R.id.ivRate, "field 'ivRate'", ImageView.class);
        mainActivity.ivVideoMerger = Utils.findRequiredViewAsType(view, R.id.ivVideoMerger, "field 'ivVideoMerger'", ImageView.class);
        mainActivity.ivVideoCutter = Utils.findRequiredViewAsType(view, R.id.ivVideoCutter, "field 'ivVideoCutter'", ImageView.class);
        mainActivity.ivMyCreation = Utils.findRequiredViewAsType(view, R.id.ivMyCreation, "field 'ivMyCreation'", ImageView.class);
        mainActivity.rvAdListView = Utils.findRequiredViewAsType(view, R.id.rvAdListView, "field 'rvAdListView'", RecyclerView.class);
    }

    @CallSuper
    public void unbind() {
        MainActivity mainActivity = this.target;
        // target acts as the bound flag: non-null means the fields are live. A second unbind finds
        // it null and throws.
        if (mainActivity != null) {
            this.target = null;
            mainActivity.ivRate = null;
            mainActivity.ivVideoMerger = null;
            mainActivity.ivVideoCutter = null;
            mainActivity.ivMyCreation = null;
            mainActivity.rvAdListView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
