/*
 * Drives the main screen under Robolectric: launch builds MainActivity, answers Dexter's storage
 * request with a grant or a refusal, then idles the main looper, while MediaStoreRows serves the
 * video rows the tabs query. setUp makes AsyncTask work run inline, so a load is done once the
 * looper is idled; one test swaps in a queue to decide when loads finish. Each test reads the tab
 * fragments from the view pager's adapter. The write-settings and ad-row helpers here are also
 * used by the folder screen tests.
 */
package videoplayer.saxplayer.video.player.sr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.media.model.MediaInfo;
import app.player.adapter.FragmentTabAdapter;
import app.util.MediaUtils;
import app.video.fragment.FolderFragment;
import app.video.fragment.VideoFragment;
import videoplayer.player5k.mediaplayer5k.new2021.R;
import videoplayer.saxplayer.video.player.sr.appData.VideoListActivity;
import videoplayer.saxplayer.video.player.sr.appData.VideoPlayerActivity;
import videoplayer.saxplayer.video.player.sr.splashExit.activity.BackActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Dexter asks for both permissions; launch answers with a two-entry result array, so the count
     * and order here must match that array.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Each test gets a fresh directory, which the rule deletes afterwards; storage is a path
     * beneath it where tests write video files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Not created in setUp; MediaStoreRows.add makes the directories when a test writes its first
     * file.
     */
    private File storage;
    /**
     * Kept from the latest launch so a test can pause, stop, restart and resume the activity; a
     * second launch in the same test replaces it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Runs each AsyncTask's background work at once on the calling thread, so only the posted
        // results wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registering the provider runs its onCreate, which makes a new in-memory table, so each
        // test starts with no rows.
        MediaStoreRows.register();
        storage = new File(tmp.getRoot(), "emulated/0");
    }

    /**
     * Runs every task already due on the paused main looper without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the main screen; Dexter's activity starts and the user answers the storage request. */
    private MainActivity launch(boolean grant) {
        // setup drives create, start and resume; MainActivity then starts Dexter's activity, which
        // is taken from the started-activity queue on the next line.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Intent dexterIntent = shadowOf(main).getNextStartedActivity();
        // The started activity is built by hand; the permission request it issues is then read
        // from its shadow.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup().get();
        if (grant) {
            // Granting before the callback makes the app's later permission checks agree with the
            // result it is handed.
            shadowOf(main.getApplication()).grantPermissions(STORAGE);
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Both entries carry the same result, so the request is either fully granted or fully
        // refused.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
        // drops the system's permission dialog from the started activities
        shadowOf(main).clearNextStartedActivities();
        // Lets the main looper run whatever the answer posted, such as building the tabs after a
        // grant.
        idle();
        return main;
    }

    /**
     * Fixes the view at 1080 by 8000 pixels so a RecyclerView lays out every row of these short
     * lists, and getChildAt(i) is the row at adapter position i.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
    }

    /** The user's choice on the system's "modify system settings" screen. */
    public static void allowWriteSettings(Context context, boolean allowed) {
        // Allowed maps to MODE_ALLOWED and refused to MODE_ERRORED, for the write-settings op of
        // this app's uid and package; the tap tests then expect play or the settings screen.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), context.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * The native ad row at 3, bound again, keeps a single ad view; and of two banner rows made
     * before either is bound, as in a list with several, the first bound shows its own banner.
     */
    public static void assertAdRowsLoadTheirOwnAds(RecyclerView list, int banner) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Position 3 is where every list in these tests holds its first ad row, the null entry in
        // the item lists.
        RecyclerView.ViewHolder nativeRow = list.findViewHolderForAdapterPosition(3);
        idle();
        // Binding the same holder a second time must not add a second ad view, so the container
        // must still hold exactly one child afterwards.
        adapter.onBindViewHolder(nativeRow, 3);
        idle();
        assertEquals(1, ((ViewGroup) nativeRow.itemView.findViewById(R.id.native_ad_container)).getChildCount());

        // Two holders of view type 2, the banner rows here, are created before either is bound;
        // the first must then show its own banner, so a banner handed only to the newest holder
        // fails the check.
        RecyclerView.ViewHolder first = adapter.createViewHolder(list, 2);
        adapter.createViewHolder(list, 2);
        // banner is the adapter position of a banner row; every caller passes 10, the second ad
        // row in a list of ten or eleven items.
        adapter.bindViewHolder(first, banner);
        idle();
        assertEquals(View.VISIBLE, ((ViewGroup) first.itemView.findViewById(R.id.adView)).getChildAt(0).getVisibility());
    }

    private static Object tab(MainActivity main, int i) {
        // The adapter keeps its fragments in page order, so 0 is the video tab and 1 the folder
        // tab, matching the page titles checked in the first test.
        return ((FragmentTabAdapter) main.viewPager.getAdapter()).fragments.get(i);
    }

    @Test
    public void storageRefusalBuildsNoTabsAndGrantBuildsTheTwo() {
        // On refusal the pager never gets an adapter; the second launch then builds a new activity
        // with its own Dexter request.
        assertNull(launch(false).viewPager.getAdapter());

        MainActivity main = launch(true);
        // Two pages, titled in order, and the tab strip (the tab layout's first child) holds one
        // tab view per page.
        assertEquals(2, main.viewPager.getAdapter().getCount());
        assertEquals("All Videos", main.viewPager.getAdapter().getPageTitle(0));
        assertEquals("Folder", main.viewPager.getAdapter().getPageTitle(1));
        assertEquals(2, ((ViewGroup) main.tabLayout.getChildAt(0)).getChildCount());
    }

    @Test
    public void backShowsExitDialogThatCancelsOrLeavesForTheExitScreen() {
        MainActivity main = launch(true);
        // Back does not finish at once; it shows a dialog whose cancel button closes it and leaves
        // the activity running.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // Exit closes the dialog, starts BackActivity and finishes the main screen.
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(BackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // the exit screen covers the tabs' screen
        controller.pause().stop();
    }

    /** Ten videos in two folders, written out of name order. */
    private MainActivity launchWithVideos() throws Exception {
        // Ids 1 to 10 follow this unsorted array, so date_added order differs from name order, and
        // the sorted result shows the tab orders by file name.
        String[] names = {"j", "e", "a", "h", "c", "f", "b", "i", "d", "g"};
        for (int i = 0; i < names.length; i++) {
            // Even indexes go to storage and odd ones to storage/movies: j, a, c, b and d at the
            // root, and e, h, f, i and g in movies; each file is id bytes long.
            MediaStoreRows.add(i % 2 == 0 ? storage : new File(storage, "movies"), names[i] + ".mp4", i + 1);
        }
        MainActivity main = launch(true);
        // A second idle lets anything the first pass posted finish, such as the tabs' own loads.
        idle();
        return main;
    }

    @Test
    public void videoTabListsVideosByFileNameWithAdRowsAndRefreshes() throws Exception {
        VideoFragment videos = (VideoFragment) tab(launchWithVideos(), 0);
        List<String> names = new ArrayList<>();
        // Null entries are the ad rows, kept as nulls so the expected list can show where they
        // fall.
        for (MediaInfo video : videos.videos) {
            names.add(video == null ? null : video.displayName);
        }
        // an ad row before the 4th video and every 6th after it
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp4", null, "d.mp4", "e.mp4", "f.mp4", "g.mp4",
                "h.mp4", "i.mp4", null, "j.mp4"), names);
        // Once laid out, child 0 shows the title column, which is the name without its extension.
        layout(videos.recyclerView);
        assertEquals("a", ((TextView) videos.recyclerView.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // k is newest by date_added but sorts last by name; with eleven videos and ad rows at 3
        // and 10 it lands at index 12.
        MediaStoreRows.add(storage, "k.mp4", 11);
        videos.onRefresh();
        idle();
        assertEquals("k.mp4", videos.videos.get(12).displayName);
        // The spinner must be stopped once the refreshed load is delivered.
        assertFalse(videos.swipeRefresh.isRefreshing());
    }

    @Test
    public void tabsRefreshedBeforeTheirFirstLoadKeepTheirRowsUntilANewLoadIsDone() throws Exception {
        // Background work is queued instead of run, so the test decides when each load finishes.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // The first loads of both tabs are still queued when launch returns, so the refreshes
        // below come before any load has finished.
        MainActivity main = launchWithVideos();
        VideoFragment videos = (VideoFragment) tab(main, 0);
        FolderFragment folders = (FolderFragment) tab(main, 1);
        videos.onRefresh();
        folders.onRefresh();
        // Runs the first loads and the refreshes in queue order, idling after each; every tab must
        // still hold one copy of its rows: ten videos plus ad rows at 3 and 10, and two folders.
        runInBackground(background);
        assertEquals(12, videos.adapter.getItemCount());
        assertEquals(2, folders.adapter.getItemCount());

        // Forced reloads are queued and not yet run; until they are, the adapters must keep
        // reporting the rows they already have rather than emptying.
        videos.loadVideos(true);
        folders.loadFolders(true);
        assertEquals(12, videos.adapter.getItemCount());
        assertEquals(2, folders.adapter.getItemCount());
        // After the new load the video list is 12 entries again, not doubled.
        runInBackground(background);
        assertEquals(12, videos.videos.size());
    }

    private static void runInBackground(List<Runnable> background) {
        // Runs tasks in queue order, including any a task enqueues while running, and idles after
        // each so its result reaches the adapter.
        while (!background.isEmpty()) {
            background.remove(0).run();
            idle();
        }
    }

    @Test
    public void videoTabAdRowsEachLoadTheirOwnAd() throws Exception {
        VideoFragment videos = (VideoFragment) tab(launchWithVideos(), 0);
        // 10 is the second ad row in the ten-video list: a, b, c, ad, d to i, ad, j.
        assertAdRowsLoadTheirOwnAds(videos.recyclerView, 10);
    }

    @Test
    public void videoTapPlaysOnlyWithWriteSettingsAndMarksThePlayedVideo() throws Exception {
        MainActivity main = launchWithVideos();
        VideoFragment videos = (VideoFragment) tab(main, 0);
        layout(videos.recyclerView);
        // Child 4 is d.mp4 because the ad row at 3 pushes it down one place.
        View dRow = videos.recyclerView.getChildAt(4);
        // The played-state key is the video id as text, the same form the folder list test checks
        // with "30".
        String dKey = "" + videos.videos.get(4).id;

        // refused: the system's write-settings screen for this app opens and nothing plays
        allowWriteSettings(main, false);
        // Refused: the tap opens the write-settings screen for this package and leaves d unplayed.
        videos.onClick(dRow);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        assertFalse(MediaUtils.isPlayed(main, dKey));

        allowWriteSettings(main, true);
        videos.onClick(dRow);
        // Allowed: the tap starts the player, passing the list with its ad rows, so the index
        // stays 4 and entry 4 is d.mp4, and it marks d played.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        Bundle info = play.getBundleExtra("video_info");
        assertEquals(4, info.getInt("video_index"));
        assertEquals("d.mp4", ((List<MediaInfo>) info.getSerializable("video_list")).get(4).displayName);
        assertTrue(MediaUtils.isPlayed(main, dKey));
        // the player covers the tabs' screen, and leaving it shows them again
        controller.pause().stop().restart().resume();
        // the "new" badge stays only on videos not yet played
        videos.adapter.notifyDataSetChanged();
        // After a rebind the new badge must be hidden on d and still shown on a, which was never
        // played.
        layout(videos.recyclerView);
        assertEquals(View.GONE, videos.recyclerView.getChildAt(4).findViewById(R.id.tv_title_new).getVisibility());
        assertEquals(View.VISIBLE, videos.recyclerView.getChildAt(0).findViewById(R.id.tv_title_new).getVisibility());
    }

    @Test
    public void folderTabNamesFoldersCountsTheirVideosAndOpensOne() throws Exception {
        // One video at the root, then four in movies with suffixes in mixed case and other types,
        // to check which files a folder row counts.
        MediaStoreRows.add(storage, "x.mp4", 1);
        File movies = new File(storage, "movies");
        MediaStoreRows.add(movies, "a.mp4", 2);
        MediaStoreRows.add(movies, "b.MP4", 3);
        MediaStoreRows.add(movies, "c.webm", 4);
        MediaStoreRows.add(movies, "d.Mkv", 5);
        // A file on disk with no media row.
        new File(movies, "notes.txt").createNewFile();
        MainActivity main = launch(true);
        idle();
        FolderFragment folders = (FolderFragment) tab(main, 1);
        layout(folders.recyclerView);

        // The storage root is the first row and is named "Internal Storage"; the subfolder's name
        // is shown capitalised.
        View storageRow = folders.recyclerView.getChildAt(0);
        assertEquals("Internal Storage", ((TextView) storageRow.findViewById(R.id.tv_folder_name)).getText().toString());
        View moviesRow = folders.recyclerView.getChildAt(1);
        assertEquals("Movies", ((TextView) moviesRow.findViewById(R.id.tv_folder_name)).getText().toString());
        // only direct children whose suffix is a listed one: a.mp4 and b.MP4
        assertEquals("2 Videos", ((TextView) moviesRow.findViewById(R.id.tv_total_videos)).getText().toString());

        // The extras carry the folder's path and its on-disk name in lower case, not the title
        // shown on the row.
        folders.onClick(moviesRow);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(movies.getPath(), open.getStringExtra("folder_path"));
        assertEquals("movies", open.getStringExtra("folder_name"));
    }
}
