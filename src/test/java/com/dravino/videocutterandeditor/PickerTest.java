/*
 * Drives the video picker (VideoListActivity) through its pages: a list built from media-store
 * queries, a newest-first grid of the app folder, and a gallery and camera page. Each test opens
 * the picker in a mode, taps a row or button, and checks which activity starts next and under
 * which extra the chosen path travels. Test files are created on external storage or in the app
 * folder rather than seeded into a database. Static state such as MyApp's mergeVideo,
 * VideoListActivity.fromMerge and the kept cursors carries between activities, and the tests
 * assert it directly.
 */
package com.dravino.videocutterandeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravino.videocutterandeditor.stubs.MediaStoreStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PickerTest extends AppTest {

    /**
     * Reads the text of the view with this id inside a row. The id must name a TextView in that
     * row, or the lookup or the cast fails.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The media store stand-in, keeping the cursors it hands out. */
    public static class KeptCursorsMediaStore extends MediaStoreStandIn {
        /**
         * This list is static, so it outlives a single test. Each test that uses it must clear it
         * first, as the cursor test does.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            // Every cursor handed to the activity is recorded before it is returned, so the test
            // can later check isClosed on each one.
            cursors.add(cursor);
            return cursor;
        }
    }

    /** Opens the gallery page and picks through the gallery, which hands back the result. */
    static void galleryReturns(VideoListActivity picker, Intent result) {
        ((ViewPager) picker.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Lets the page switch finish before the gallery button on that page is looked up and
        // clicked.
        idle();
        picker.findViewById(R.id.ivGalley).performClick();
        // Taking the next started activity consumes it, so later checks in the caller see only
        // what the result triggers.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The picker starts a chooser, and the GET_CONTENT request sits inside it under
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Feeds the result back to the picker as if the chooser had returned RESULT_OK with this
        // data.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, result);
    }

    @Test
    public void mediaStorePageSendsAVideoOnByMode() throws Exception {
        File older = clip("clip3.mp4", new File(Environment.getExternalStorageDirectory(), "Movies/holiday.mp4"));
        File newer = clip("clip2.mp4", new File(Environment.getExternalStorageDirectory(), "DCIM/party.mp4"));
        // The older clip is set one minute before the newer one, so with newest-first ordering
        // party.mp4 is row 0 and holiday.mp4 is row 1.
        older.setLastModified(newer.lastModified() - 60000);

        VideoListActivity picker = picker(R.id.ivVideoCutter);
        RecyclerView list = picker.findViewById(R.id.rvVideoList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("party.mp4", text(row(list, 0), R.id.tvData));
        assertEquals("6 KB", text(row(list, 1), R.id.tvSize));
        // In cutter mode, a row tap sends the file path as EXTRA_PATH, while the play icon sends
        // it to the player as videopath.
        row(list, 0).performClick();
        assertEquals(newer.getPath(), started(picker, VideoCutterActivity.class).getStringExtra("EXTRA_PATH"));
        row(list, 1).findViewById(R.id.ivPlay).performClick();
        assertEquals(older.getPath(), started(picker, VideoPlayActivity.class).getStringExtra("videopath"));

        // Seeds a stale merge entry to show that picking in merger mode empties the shared
        // mergeVideo list before the merger starts.
        MyApp.getInstance().mergeVideo.add("left over");
        picker = picker(R.id.ivVideoMerger);
        list = picker.findViewById(R.id.rvVideoList);
        row(list, 1).performClick();
        assertEquals(older.getPath(), started(picker, VideoMergerActivity.class).getStringExtra("EXTRA_PATH"));
        assertTrue(MyApp.getInstance().mergeVideo.isEmpty());
    }

    @Test
    public void mediaStorePageClosesItsCursorOnEveryResume() {
        // The list is static, so cursors from earlier runs are dropped before counting.
        KeptCursorsMediaStore.cursors.clear();
        Robolectric.setupContentProvider(KeptCursorsMediaStore.class, "media");
        // setup() resumes the activity once and the explicit resume() does so a second time, so
        // two queries are expected, and each cursor must be closed afterwards.
        Robolectric.buildActivity(VideoListActivity.class).setup().pause().resume();
        assertEquals(2, KeptCursorsMediaStore.cursors.size());
        for (Cursor cursor : KeptCursorsMediaStore.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void appFolderPageListsNewestFirstOrSaysNoData() throws Exception {
        VideoListActivity picker = picker(R.id.ivVideoCutter);
        // With nothing in the app folder yet, the no-data text is shown.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.txtnodatafound).getVisibility());

        File older = clip("clip2.mp4", new File(appFolder, "Cut_1.mp4"));
        File newer = clip("clip3.mp4", new File(appFolder, "Merge_2.mp4"));
        older.setLastModified(newer.lastModified() - 60000);
        // A fresh picker is opened so the new files are read. The first picker is left showing its
        // empty state.
        picker = picker(R.id.ivVideoCutter);
        RecyclerView grid = picker.findViewById(R.id.gridview);
        assertEquals(View.GONE, picker.findViewById(R.id.txtnodatafound).getVisibility());
        // Files are ordered by last change, newest first: Merge_2.mp4 was made one minute newer.
        assertEquals("Merge_2.mp4", text(row(grid, 0), R.id.tvData));
        assertEquals("Cut_1.mp4", text(row(grid, 1), R.id.tvData));
        row(grid, 1).performClick();
        assertEquals(older.getPath(), started(picker, VideoCutterActivity.class).getStringExtra("EXTRA_PATH"));
    }

    @Test
    public void galleryPageSendsThePickOnOrSaysItGotNone() {
        VideoListActivity picker = picker(R.id.ivVideoCutter);
        Uri picked = Uri.parse("content://media/external/video/media/7");
        galleryReturns(picker, new Intent().setData(picked));
        // A gallery pick sends the content URI string itself as EXTRA_PATH, not a file path.
        assertEquals(picked.toString(), started(picker, VideoCutterActivity.class).getStringExtra("EXTRA_PATH"));

        // A result with no data URI gives a toast instead of starting an activity.
        galleryReturns(picker, new Intent());
        assertEquals("Cannot retrieve selected video", ShadowToast.getTextOfLatestToast());

        picker.findViewById(R.id.ivCamera).performClick();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(picker).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void galleryHandsTheVideoBackToTheMergerThatAskedAndClearsTheFlag() {
        // Pressing Add in the merger finishes it and opens the picker. The intent the merger
        // started is reused to build the picker, so the picker gets the same extras the merger
        // sent.
        VideoMergerActivity merger = start(VideoMergerActivity.class, new Intent().putExtra("EXTRA_PATH", "/first.mp4"));
        merger.findViewById(R.id.btnAdd).performClick();
        assertTrue(merger.isFinishing());
        VideoListActivity picker = start(VideoListActivity.class, started(merger, VideoListActivity.class));

        galleryReturns(picker, new Intent().setData(Uri.parse("content://media/external/video/media/8")));
        started(picker, VideoMergerActivity.class);
        // After handing the video back, the picker finishes itself and resets the static fromMerge
        // flag.
        assertTrue(picker.isFinishing());
        assertFalse(VideoListActivity.fromMerge);
    }
}
