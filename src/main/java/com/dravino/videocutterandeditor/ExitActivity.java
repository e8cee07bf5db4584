/*
 * Shows one centered thank-you line built from the app_name string. After 1.5 s it finishes itself
 * and removes its task from recents.
 */
package com.dravino.videocutterandeditor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/** The app's last screen after Yes in the exit dialog: a short goodbye, then the app ends. */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("Thank you for using " + getString(R.string.app_name));
        setContentView(textView);
        // Posted to the main looper with a 1500 ms delay, so a 100 ms idle still sees the screen
        // and a 2 s idle sees it finished.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finishAndRemoveTask();
            }
        }, 1500);
    }
}
