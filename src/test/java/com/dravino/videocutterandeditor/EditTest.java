/*
 * Drives the cutter and the merger end to end. Clips are placed where the media store test
 * provider finds them, a video is picked on the first picker page, and the output in the app
 * folder is parsed back with mp4parser to check its length. Each written file must have two tracks
 * whose durations match the expected seconds within 0.3 s, which absorbs the move to a sync sample
 * and sample boundaries.
 */
package com.dravino.videocutterandeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class EditTest extends AppTest {

    File older, newer;

    /** Two clips on external storage: first.mp4 of 3 s, then second.mp4 of 2 s. */
    void twoClips() throws Exception {
        older = clip("clip3.mp4", new File(Environment.getExternalStorageDirectory(), "Movies/first.mp4"));
        newer = clip("clip2.mp4", new File(Environment.getExternalStorageDirectory(), "Movies/second.mp4"));
        // first.mp4 is dated a minute older so the list order is fixed: the tests pick position 1
        // to get first.mp4 and position 0 to get second.mp4.
        older.setLastModified(newer.lastModified() - 60000);
    }

    /** Picks the media store video at the position in the picker and starts the screen it opens. */
    static <T extends android.app.Activity> T pick(VideoListActivity picker, int position, Class<T> type) {
        // The click on the row decides which screen opens; started then checks that it is the
        // expected class before that screen is built.
        row((RecyclerView) picker.findViewById(R.id.rvVideoList), position).performClick();
        return start(type, started(picker, type));
    }

    /** The only file written into the app folder, checked for its length in seconds. */
    void assertOneFileOf(double seconds) throws Exception {
        // Expecting exactly one file also proves nothing else was written there. Seconds per track
        // are duration over timescale, so 90000 over 30000 gives 3.0.
        File[] written = appFolder.listFiles();
        assertEquals(1, written.length);
        Movie movie = MovieCreator.build(written[0].getPath());
        assertEquals(2, movie.getTracks().size());
        for (Track track : movie.getTracks()) {
            assertEquals(seconds, (double) track.getDuration() / track.getTrackMetaData().getTimescale(), 0.3);
        }
    }

    /**
     * Sets start, then end, in milliseconds and presses Cut. setProgress fires the listener, so
     * the labels and preview update as if the bars were dragged.
     */
    static void choose(VideoCutterActivity cutter, int startMillis, int endMillis) {
        ((SeekBar) cutter.findViewById(R.id.sbStart)).setProgress(startMillis);
        ((SeekBar) cutter.findViewById(R.id.sbEnd)).setProgress(endMillis);
        cutter.findViewById(R.id.btnCut).performClick();
    }

    @Test
    public void cutWritesTheChosenPartToTheAppFolder() throws Exception {
        twoClips();
        VideoCutterActivity cutter = pick(picker(R.id.ivVideoCutter), 1, VideoCutterActivity.class);
        // 1000 to 2000 ms cuts the 3 s first.mp4 down to 1.0 s.
        choose(cutter, 1000, 2000);
        assertOneFileOf(1.0);
        started(cutter, MyCreationActivity.class);
    }

    @Test
    public void cutReadsAGalleryContentUri() throws Exception {
        File video = clip("clip2.mp4", new File(Environment.getExternalStorageDirectory(), "Download/shared.mp4"));
        String uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", video).toString();
        // Starts the cutter directly with a FileProvider URI, as the gallery page hands on, so
        // readMovie takes its copy-to-cache path.
        VideoCutterActivity cutter = start(VideoCutterActivity.class, new Intent().putExtra("EXTRA_PATH", uri));
        // The end bar's maximum is the clip length in milliseconds, 2000 for a 2 s clip, within
        // 200.
        assertEquals(2000, ((SeekBar) cutter.findViewById(R.id.sbEnd)).getMax(), 200);
        choose(cutter, 0, 1000);
        assertOneFileOf(1.0);
    }

    @Test
    public void cutWithTheEndNotAfterTheStartWritesNothing() throws Exception {
        twoClips();
        VideoCutterActivity cutter = pick(picker(R.id.ivVideoCutter), 1, VideoCutterActivity.class);
        // Equal start and end hit the end <= start check. The test expects a toast, the screen
        // still open and no file written; the folder may not even exist.
        choose(cutter, 2000, 2000);
        assertEquals("The end must be after the start", ShadowToast.getTextOfLatestToast());
        assertFalse(cutter.isFinishing());
        assertFalse(appFolder.exists() && appFolder.list().length > 0);
    }

    @Test
    public void mergeJoinsTheVideosAddedThroughThePicker() throws Exception {
        twoClips();
        VideoMergerActivity merger = pick(picker(R.id.ivVideoMerger), 1, VideoMergerActivity.class);
        // Add sets fromMerge and starts the picker. That picker is built from the captured intent,
        // and its pick at position 0 starts a new merger.
        merger.findViewById(R.id.btnAdd).performClick();
        VideoListActivity picker = start(VideoListActivity.class, started(merger, VideoListActivity.class));
        merger = pick(picker, 0, VideoMergerActivity.class);

        ListView chosen = merger.findViewById(R.id.lvVideos);
        // mergeVideo holds both picks in order: first.mp4 from the first pick, then second.mp4
        // from the second.
        assertEquals("first.mp4", chosen.getAdapter().getItem(0));
        assertEquals("second.mp4", chosen.getAdapter().getItem(1));
        merger.findViewById(R.id.btnMerge).performClick();
        // 3 s plus 2 s appended gives 5 s per track.
        assertOneFileOf(5.0);
        started(merger, MyCreationActivity.class);
    }

    @Test
    public void mergeOfOneVideoWritesNothing() throws Exception {
        twoClips();
        VideoMergerActivity merger = pick(picker(R.id.ivVideoMerger), 1, VideoMergerActivity.class);
        // With one entry, Merge only shows a toast and the folder stays empty or missing.
        merger.findViewById(R.id.btnMerge).performClick();
        assertEquals("Add at least two videos to merge", ShadowToast.getTextOfLatestToast());
        assertTrue(appFolder.list() == null || appFolder.list().length == 0);
    }
}
