/*
 * Binds MyCreationActivity's gridview field to the RecyclerView with that id, and clears it on
 * unbind. Without a given root, the window's decor view is searched, so the layout must already be
 * set. A missing or wrongly typed view fails the lookup, and calling unbind a second time throws
 * because target is already null.
 */
package com.dravino.videocutterandeditor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyCreationActivity_ViewBinding implements Unbinder {
    private MyCreationActivity target;

    @UiThread
    public MyCreationActivity_ViewBinding(MyCreationActivity myCreationActivity) {
        this(myCreationActivity, myCreationActivity.getWindow().getDecorView());
    }

    @UiThread
    public MyCreationActivity_ViewBinding(MyCreationActivity myCreationActivity, View view) {
        this.target = myCreationActivity;
        myCreationActivity.gridview = Utils.findRequiredViewAsType(view, R.id.gridview, "field 'gridview'", RecyclerView.class);
    }

    @CallSuper
    public void unbind() {
        MyCreationActivity myCreationActivity = this.target;
        if (myCreationActivity != null) {
            this.target = null;
            myCreationActivity.gridview = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
