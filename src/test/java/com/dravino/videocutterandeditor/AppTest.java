/*
 * Base class for the Robolectric tests. The @Before method resets shared device state so each test
 * starts like a fresh install with storage granted, and the helpers drive screens the way a user
 * would. start builds an activity through its lifecycle; started consumes the intent a screen
 * fired and checks its target; the next screen is then built from that same intent, so navigation
 * is tested hop by hop. picker, row and clip supply a picker, laid-out list rows and real MP4
 * files.
 */
package com.dravino.videocutterandeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dravino.videocutterandeditor.stubs.MediaStoreStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;

/**
 * The device as a run sets it: storage permissions granted, external storage mounted, the media
 * store stand-in registered. Activities are reached from the launcher by following what each
 * screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Both storage permissions, granted in device and denied again by the tests that need the
     * permission prompt.
     */
    static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    Application app;
    File appFolder;

    @Before
    public void device() throws Exception {
        // Each test has its own external storage folder, as a fresh phone would; FileProvider keeps
        // the folder of the first in a static cache, so that is emptied.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        // With the check off, any intent starts even when no activity matches, so screens can fire
        // intents freely; onlyABrowserOpens turns the check back on.
        shadowOf(app).checkActivities(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the test provider under the media authority, which MediaStore content URIs
        // use, so the picker's video queries reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        appFolder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // fromMerge is static, so a value left by an earlier test is reset here.
        VideoListActivity.fromMerge = false;
    }

    /** Copies a test clip (clip2.mp4 or clip3.mp4) to the file, making its folder. */
    static File clip(String name, File to) throws IOException {
        // mkdirs creates a folder such as Movies under external storage. REPLACE_EXISTING allows
        // copying over the same name twice. The clip is looked up at the test classpath root.
        to.getParentFile().mkdirs();
        try (InputStream in = AppTest.class.getResourceAsStream("/" + name)) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return to;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, post-create and resume and makes the activity visible, so
        // views and listeners are live when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity this one started last, checked to be of the given class. */
    static Intent started(Activity from, Class<?> type) {
        // Each call consumes one started intent. When none was started, the result is null and the
        // component lookup fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Home, then the tile, then the picker it opens. */
    static VideoListActivity picker(int tile) {
        // A null intent starts home as the launcher would. tile is a view id such as
        // R.id.ivVideoCutter, and its click sets the mode before the picker intent is read.
        MainActivity home = start(MainActivity.class, null);
        home.findViewById(tile).performClick();
        return start(VideoListActivity.class, started(home, VideoListActivity.class));
    }

    /** A phone with no store app: starting an activity fails unless a browser opens the address. */
    void onlyABrowserOpens(Uri web) {
        // With checks on, starting an intent that no activity answers throws. Only ACTION_VIEW of
        // this exact Uri resolves, to the browser activity registered below.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
    }

    static void idle() {
        // Runs main-looper tasks due within the next 100 ms, such as short posts, but not
        // ExitActivity's 1500 ms finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row at the position, laid out as on screen. */
    static View row(RecyclerView recyclerView, int position) {
        // A RecyclerView creates no row views until it is measured and laid out. The 1000 by 2000
        // px box fits the rows the tests use, and findViewByPosition returns null for any row
        // outside it.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 2000);
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }
}
