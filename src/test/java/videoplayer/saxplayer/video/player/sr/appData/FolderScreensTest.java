/*
 * Exercises the folder grid and a single folder's video list, with rows served by MediaStoreRows
 * from files written under a per-test temporary folder. setUp makes AsyncTask work run inline and
 * registers a fresh provider, so an activity has its rows once the main looper is idled after
 * setup. The ad-row check and the write-settings consent come from MainScreenTest; local helpers
 * fix a layout size and read a row's text.
 */
package videoplayer.saxplayer.video.player.sr.appData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.media.model.MediaInfo;
import app.util.MediaUtils;
import videoplayer.player5k.mediaplayer5k.new2021.R;
import videoplayer.saxplayer.video.player.sr.MainScreenTest;
import videoplayer.saxplayer.video.player.sr.MediaStoreRows;

@RunWith(RobolectricTestRunner.class)
public class FolderScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Background loads run inline; only their results, posted to the main looper, wait for
        // idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MediaStoreRows.register();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The same 1080 by 8000 sizing as the main screen tests, so child i is the row at adapter
     * position i.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void folderGridOpensTheTappedFolderPastTheAdSlotAndRefreshes() throws Exception {
        // Folders are written out of name order; each id is the char code of the name, 'a' being
        // 97, so date_added also ranks a to d.
        for (String name : new String[]{"d", "b", "a", "c"}) {
            MediaStoreRows.add(new File(tmp.getRoot(), name), name + ".mp4", name.charAt(0));
        }
        ActivityController<VideoFolderActivity> controller = Robolectric.buildActivity(VideoFolderActivity.class).setup();
        VideoFolderActivity grid = controller.get();
        idle();
        layout(grid.folderList);
        // Three columns, and the ad slot is the null at index 3 of the folder list.
        assertEquals(3, ((GridLayoutManager) grid.folderList.getLayoutManager()).getSpanCount());
        assertNull(grid.folders.get(3));
        // the row after the ad slot is folder "d", the 4th by name
        View dRow = grid.folderList.getChildAt(4);
        // Folder names are shown capitalised in the grid.
        assertEquals("D", text(dRow, R.id.tv_folder_name));
        grid.onClick(dRow);
        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), open.getComponent().getClassName());
        // The extras give the directory's path and its on-disk name.
        assertEquals(new File(tmp.getRoot(), "d").getPath(), open.getStringExtra("folder_path"));
        assertEquals("d", open.getStringExtra("folder_name"));
        // the folder's list covers the grid until the user comes back
        controller.pause().stop().restart().resume();

        // A fifth folder that exists only after the first load.
        MediaStoreRows.add(new File(tmp.getRoot(), "e"), "e.mp4", 'e');
        // The load ran inline but its result is still posted; until idle, the list keeps five
        // entries, four folders and the ad slot, and shows none twice.
        grid.onRefresh();
        // until the background load is done, the grid shows each folder once
        assertEquals(5, grid.folders.size());
        assertEquals(5, grid.folderList.getAdapter().getItemCount());
        // Delivering the result adds e after d: a, b, c, ad, d, e, so e sits at 5 and the count is
        // 6.
        idle();
        assertEquals("e", grid.folders.get(5).name);
        assertEquals(6, grid.folderList.getAdapter().getItemCount());
        assertFalse(grid.swipeRefresh.isRefreshing());

        // The back button finishes the grid.
        grid.findViewById(R.id.back1).performClick();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void folderGridAndFolderListAdRowsEachLoadTheirOwnAd() throws Exception {
        // Ten one-video folders f1 to f10 and a Movies folder with ten videos: eleven grid rows
        // and ten listed videos, each with a second ad row at 10.
        File movies = new File(tmp.getRoot(), "Movies");
        for (int i = 1; i <= 10; i++) {
            MediaStoreRows.add(new File(tmp.getRoot(), "f" + i), "v.mp4", i);
            MediaStoreRows.add(movies, "m" + i + ".mp4", 100 + i);
        }
        VideoFolderActivity grid = Robolectric.buildActivity(VideoFolderActivity.class).setup().get();
        idle();
        MainScreenTest.assertAdRowsLoadTheirOwnAds(grid.folderList, 10);

        // The list screen reads the folder from these two extras.
        Intent intent = new Intent().putExtra("folder_path", movies.getPath()).putExtra("folder_name", "Movies");
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        idle();
        MainScreenTest.assertAdRowsLoadTheirOwnAds(list.videoRecycler, 10);
    }

    @Test
    public void folderVideoListShowsDirectVideosNewestFirstAndPlaysTheTappedOne() throws Exception {
        // Four direct videos added out of date order, then one in a subfolder and one in a sibling
        // whose path starts with the same text; only the four direct ones are expected, newest
        // first by date_added.
        File movies = new File(tmp.getRoot(), "Movies");
        MediaStoreRows.add(movies, "m1.mp4", 10);
        MediaStoreRows.add(movies, "m3.mp4", 30);
        MediaStoreRows.add(movies, "m2.mp4", 20);
        MediaStoreRows.add(movies, "m4.mp4", 40);
        MediaStoreRows.add(new File(movies, "Sub"), "deeper.mp4", 50);
        MediaStoreRows.add(new File(tmp.getRoot(), "MoviesOld"), "sibling.mp4", 60);
        Intent intent = new Intent().putExtra("folder_path", movies.getPath()).putExtra("folder_name", "Movies");
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class, intent).setup();
        VideoListActivity list = controller.get();
        idle();

        List<String> names = new ArrayList<>();
        for (MediaInfo video : list.videoItems) {
            names.add(video == null ? null : video.displayName);
        }
        // The ad slot stays at 3, so the oldest video, m1, comes after it.
        assertEquals(Arrays.asList("m4.mp4", "m3.mp4", "m2.mp4", null, "m1.mp4"), names);
        // The cursor from the latest query must be closed once the list has loaded.
        assertTrue(MediaStoreRows.lastQuery.isClosed());
        assertEquals("Movies", ((TextView) list.findViewById(R.id.iv_folder_name)).getText().toString());
        layout(list.videoRecycler);
        // Child 1 is m3, the second newest.
        View m3Row = list.videoRecycler.getChildAt(1);
        assertEquals("m3", text(m3Row, R.id.tv_title));
        // Every row's duration is 65000 ms, shown as 01:05.
        assertEquals("01:05", text(m3Row, R.id.tv_duration));

        MainScreenTest.allowWriteSettings(list, true);
        list.onClick(m3Row);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The tap passes index 1 and marks the key "30", m3's id.
        assertEquals(1, play.getBundleExtra("video_info").getInt("video_index"));
        assertTrue(MediaUtils.isPlayed(list, "30"));
        // the player covers the list until the user comes back
        controller.pause().stop().restart().resume();

        // The back button finishes the list.
        list.findViewById(R.id.back2).performClick();
        assertTrue(list.isFinishing());
    }
}
