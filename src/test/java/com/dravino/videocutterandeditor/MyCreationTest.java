/*
 * Checks the My Creation screen over files placed straight into the app folder: list order and row
 * texts, playing, sharing and deleting a row, and the empty and no-storage states. Rows are read
 * from the RecyclerView after a forced layout. Intents the screen fires are followed into
 * VideoPlayActivity or unwrapped from a chooser.
 */
package com.dravino.videocutterandeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

public class MyCreationTest extends AppTest {

    File older, newer;

    /** Two files in the app folder, then home and the My Creation tile. */
    MyCreationActivity myCreation() throws Exception {
        appFolder.mkdirs();
        // Cut_1.mp4 is 2048 bytes and dated a day older than the 10-byte Merge_2.mp4, so both the
        // size text and the newest-first order can be checked.
        older = Files.write(new File(appFolder, "Cut_1.mp4").toPath(), new byte[2048]).toFile();
        newer = Files.write(new File(appFolder, "Merge_2.mp4").toPath(), new byte[10]).toFile();
        older.setLastModified(newer.lastModified() - 86400000L);
        MainActivity home = start(MainActivity.class, null);
        home.ivMyCreation.performClick();
        return start(MyCreationActivity.class, started(home, MyCreationActivity.class));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNewestFirstWithNameSizeAndDate() throws Exception {
        MyCreationActivity screen = myCreation();
        assertEquals(2, screen.gridview.getAdapter().getItemCount());
        assertEquals("Merge_2.mp4", text(row(screen.gridview, 0), R.id.tvName));
        View second = row(screen.gridview, 1);
        assertEquals("Cut_1.mp4", text(second, R.id.tvName));
        // 2048 bytes must show as 2 KB.
        assertEquals("2 KB", text(second, R.id.ivSize));
        // The date is the file's last-modified time in day-month-year form, in the default time
        // zone.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(older.lastModified()), text(second, R.id.ivDate));
    }

    @Test
    public void tapPlaysTheFile() throws Exception {
        MyCreationActivity screen = myCreation();
        // A tap on the newest row must start the player with that file's path, and the player must
        // be playing.
        row(screen.gridview, 0).performClick();
        VideoPlayActivity player = start(VideoPlayActivity.class, started(screen, VideoPlayActivity.class));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(newer.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void shareSendsTheFileThroughTheFileProvider() throws Exception {
        MyCreationActivity screen = myCreation();
        row(screen.gridview, 1).findViewById(R.id.ivShare).performClick();
        // The share click sends a chooser whose EXTRA_INTENT holds the send intent. Its stream URI
        // must use the app's provider authority and read back all 2048 bytes.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertEquals(2048, app.getContentResolver().openInputStream(stream).readAllBytes().length);
    }

    @Test
    public void deleteAsksAndDeletesOnlyOnYes() throws Exception {
        MyCreationActivity screen = myCreation();
        // No leaves the file in place. Yes deletes it and the adapter drops the row, leaving
        // Cut_1.mp4 at position 0.
        row(screen.gridview, 0).findViewById(R.id.img_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(newer.exists());

        row(screen.gridview, 0).findViewById(R.id.img_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertFalse(newer.exists());
        assertEquals(1, screen.gridview.getAdapter().getItemCount());
        assertEquals("Cut_1.mp4", text(row(screen.gridview, 0), R.id.tvName));
    }

    @Test
    public void emptyFolderSaysNoDataAndBackOpensHome() {
        // No files were made, so the folder is empty or missing and the no-data text shows. Back
        // must open home and close this screen.
        MyCreationActivity screen = start(MyCreationActivity.class, null);
        assertEquals(View.VISIBLE, screen.txtnodatafound.getVisibility());
        screen.img_back.performClick();
        started(screen, MainActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutStorageSaysSoAndListsNothing() {
        // Unmounted storage must give the toast and the same no-data text, with nothing listed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MyCreationActivity screen = start(MyCreationActivity.class, null);
        assertEquals("Error ! No SDCARD Found !", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.txtnodatafound.getVisibility());
    }
}
