/*
 * Checks the home screen through its public fields and its permission and dialog flows, starting
 * MainActivity as the launcher opens it. It covers the storage prompt, the mode each tile sets,
 * the My Creation preference, the rating fallback to the web and the exit dialog through to
 * ExitActivity finishing.
 */
package com.dravino.videocutterandeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeTest extends AppTest {

    @Test
    public void launcherShowsHomeAndAsksForStorage() {
        // Permissions are denied before launch, so the startup prompt is expected with request
        // code 111, and a denied result must show a toast.
        shadowOf(app).denyPermissions(STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity home = start(MainActivity.class, launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(111, shadowOf(home).getLastRequestedPermission().requestCode);

        home.onRequestPermissionsResult(111, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You must accept permissions.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cutterAndMergerTilesOpenThePickerInTheirMode() {
        MainActivity home = start(MainActivity.class, null);
        home.ivVideoCutter.performClick();
        started(home, VideoListActivity.class);
        // assertSame, not equals, because the mode must be the very literal the picker compares
        // with ==.
        assertSame("CUTTER", MyApp.getInstance().METHOD);
        home.ivVideoMerger.performClick();
        started(home, VideoListActivity.class);
        assertSame("MERGER", MyApp.getInstance().METHOD);
    }

    @Test
    public void tileWithoutStorageAsksAgainAndOpensNothing() {
        MainActivity home = start(MainActivity.class, null);
        shadowOf(app).denyPermissions(STORAGE);
        home.ivVideoCutter.performClick();
        // Robolectric records the permission prompt as a started intent with
        // ACTION_REQUEST_PERMISSIONS. Nothing may follow it, which shows that no picker opened.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void myCreationOpensThroughTheInterstitialFirstThenDirectly() {
        // Both visits must open My Creation, finish home and leave intpref_load false, whatever it
        // held before.
        for (int visit = 0; visit < 2; visit++) {
            MainActivity home = start(MainActivity.class, null);
            home.ivMyCreation.performClick();
            started(home, MyCreationActivity.class);
            assertTrue(home.isFinishing());
            assertFalse(home.intpref.getBoolean("intpref_load", true));
        }
    }

    @Test
    public void rateWithoutStoreOpensTheWebPage() {
        // With no store app registered, only this http address resolves, so the rate tile must
        // fall back to it.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName());
        onlyABrowserOpens(web);

        MainActivity home = start(MainActivity.class, null);
        home.ivRate.performClick();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity home = start(MainActivity.class, null);
        // No dismisses the dialog and keeps home open; Yes finishes home and opens ExitActivity.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(home.isFinishing());
        ExitActivity exit = start(ExitActivity.class, started(home, ExitActivity.class));
        // After 100 ms the exit screen is still up; after two more seconds its 1500 ms finish has
        // run.
        idle();
        assertFalse(exit.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(exit.isFinishing());
    }
}
