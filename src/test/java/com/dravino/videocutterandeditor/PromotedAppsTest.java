package com.dravino.videocutterandeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.TextView;

import com.dravino.videocutterandeditor.Rest.AdAppModel;
import com.dravino.videocutterandeditor.stubs.PromotedAppsServer;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

public class PromotedAppsTest extends AppTest {

    /**
     * Returns the app name text in the given row of the home screen's promoted-apps list.
     */
    static String name(MainActivity home, int position) {
        return ((TextView) row(home.rvAdListView, position).findViewById(R.id.tvAppName)).getText().toString();
    }

    @Test
    public void rowShowsTheServersAppsAndATapOpensOne() throws Exception {
        int port = Uri.parse(app.getString(R.string.api_base_url)).getPort();
        PromotedAppsServer server = new PromotedAppsServer(port, new String(Files.readAllBytes(Paths.get("stubs/apps.json")), "UTF-8"));
        try {
            MainActivity home = start(MainActivity.class, null);
            // The call completes off the main thread, so this polls up to 100 times at 50 ms,
            // about 5 seconds, running pending work each round until three rows appear.
            for (int wait = 0; wait < 100 && home.rvAdListView.getAdapter().getItemCount() != 3; wait++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(3, home.rvAdListView.getAdapter().getItemCount());
            assertEquals("Photo Editor", name(home, 0));
            assertEquals("Voice Recorder", name(home, 2));
            row(home.rvAdListView, 1).findViewById(R.id.ivAppLogo).performClick();
            assertEquals(Uri.parse("market://details?id=com.example.musicplayer"), shadowOf(home).getNextStartedActivity().getData());

            // Without a store app the tap opens the app's web page.
            Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.example.musicplayer");
            onlyABrowserOpens(web);
            row(home.rvAdListView, 1).findViewById(R.id.ivAppLogo).performClick();
            assertEquals(web, shadowOf(home).getNextStartedActivity().getData());
        } finally {
            // The server is stopped in finally so the port is free for later tests even when an
            // assertion fails.
            server.stop();
        }
    }

    @Test
    public void failedCallLeavesTheRowAsItWas() throws Exception {
        AdAppModel earlier = new AdAppModel();
        earlier.setApp_name("Earlier App");
        // The static list is reset to one known entry. No server is started, so the call fails.
        MainActivity.appList.clear();
        MainActivity.appList.add(earlier);
        MainActivity home = start(MainActivity.class, null);
        // Gives the failing call about half a second to come back before checking that the row was
        // left alone.
        for (int wait = 0; wait < 10; wait++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, home.rvAdListView.getAdapter().getItemCount());
        assertEquals("Earlier App", name(home, 0));
    }
}
