/*
 * Drives SplashActivity and the home screen (FirstActivity) under Robolectric against a
 * CatalogServer that logs each request line and each uploaded token. Before each test, reset
 * restores the API base, clears those logs and FirstActivity's static catalog lists, and grants
 * the storage permissions. waitFor polls a condition while draining the main looper, and openHome
 * uses it to wait for both the catalog adapter and a single token upload; ExitScreensTest reuses
 * row and waitFor. Together the tests cover the six-second splash, the catalog cache timed through
 * PrefsManager, the home buttons, the rate dialog shown on resume, a failed fetch and the offline
 * layout.
 */
package videoplayer.saxplayer.video.player.sr.splashExit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs2.ApiClient;
import app.prefs2.AppSettings;
import app.prefs2.PrefsManager;
import stub.CatalogServer;
import videoplayer.player5k.mediaplayer5k.new2021.R;
import videoplayer.saxplayer.video.player.sr.MainActivity;
import videoplayer.saxplayer.video.player.sr.appData.VideoFolderActivity;

/** Splash and home screens against the stand-in catalog and token server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Shared by every test in the class and live from startServer to stopServer, so reset must
     * clear its logs for the counts in each test to hold.
     */
    private static CatalogServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CatalogServer(80, 443, Paths.get("stubs/data"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() {
        // Clearing requests and tokens here lets splashFetches and tokens.size() count only the
        // current test's traffic.
        ApiClient.baseUrl = "http://catalog.example/";
        server.requests.clear();
        server.tokens.clear();
        AppSettings.rateLater = false;
        AppSettings.videosOpened = false;
        FirstActivity.appNames.clear();
        FirstActivity.appLinks.clear();
        FirstActivity.appIcons.clear();
        // Granted up front, so any code that checks these permissions finds them already held.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition up to 400 times, sleeping 25 ms and idling the main looper between
        // checks so that results posted from background work get delivered. A condition that is
        // already true returns at once without sleeping.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After about 10 seconds it checks one last time and fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens home online and waits for the catalog fetch and token upload it starts. */
    private ActivityController<FirstActivity> openHome() throws InterruptedException {
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
        // Also waiting for exactly one token means the upload has finished before the test goes
        // on, so a late token cannot disturb a later count.
        waitFor(() -> controller.get().moreAppsRecycler.getAdapter() != null && server.tokens.size() == 1);
        return controller;
    }

    private void storeFetchTime(int hoursAgo) {
        // Backdates the stored fetch time by hoursAgo. The long literal keeps the multiplication
        // in long arithmetic, so 7 gives 25,200,000 ms and large hour counts cannot overflow int.
        Date time = new Date(System.currentTimeMillis() - hoursAgo * 3600_000L);
        // The key and the dd-MM-yyyy HH:mm:ss pattern must match what the home screen reads back
        // when it decides whether its cache is fresh.
        PrefsManager.getInstance(app).putString("time_of_get_app_splash", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(time));
    }

    private long splashFetches() {
        // Counts the catalog requests the server has logged since reset.
        return server.requests.stream().filter("GET /splash_22/403"::equals).count();
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    static View row(RecyclerView list, int position) {
        // Idling runs any pending layout first. findViewHolderForAdapterPosition returns null for
        // a row that is not laid out, so in that case reading itemView throws a
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void splashUploadsTokenOnceAcrossLaunchesAndOpensMainAfterSixSeconds() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitFor(() -> server.tokens.size() == 1);
        // The uploaded token is the app_name string.
        assertEquals(app.getString(R.string.app_name), server.tokens.get(0));

        // Idling 5900 ms starts nothing, and another 100 ms opens MainActivity, so the handoff
        // happens at exactly 6000 ms and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Robolectric.setupActivity(SplashActivity.class);
        // A second launch waits 500 ms and the token count stays at one, which shows the upload is
        // not repeated across launches.
        Thread.sleep(500);
        assertEquals(1, server.tokens.size());
    }

    @Test
    public void homeListsCatalogAppsAndUsesTheCacheForSixHours() throws Exception {
        FirstActivity home = openHome().get();
        // Online, the ad-size layout is shown with the native ad filled in and the banner hidden.
        // The offline test checks the reverse.
        assertEquals(View.VISIBLE, home.adSizeLayout.getVisibility());
        assertEquals(View.GONE, home.bannerLayout.getVisibility());
        assertTrue(home.nativeAdLayout.getChildCount() > 0);
        assertEquals(4, home.moreAppsRecycler.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Music Box", "Photo Frame", "Notes", "Torch"), FirstActivity.appNames);
        assertEquals("http://catalog.example/media/images/green.png", FirstActivity.appIcons.get(1));
        // The catalog answer also sets AppSettings.storeUrl, which the More button opens later.
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", AppSettings.storeUrl);

        row(home.moreAppsRecycler, 1).performClick();
        assertEquals("market://details?id=example.studio.photo", nextStarted().getDataString());
        // With checkActivities on, the market link fails and the toast appears. Turning it off
        // again stops later activity starts from being refused.
        shadowOf(app).checkActivities(true);
        row(home.moreAppsRecycler, 2).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        // A fetch time 5 hours old counts as fresh, so the new home fills its list at once from
        // stored data and the request count stays at 1. At 7 hours the cache is stale, a second
        // request goes out, and the test waits for the new adapter.
        storeFetchTime(5);
        FirstActivity cached = Robolectric.setupActivity(FirstActivity.class);
        assertEquals(4, cached.moreAppsRecycler.getAdapter().getItemCount());
        assertEquals(1, splashFetches());

        storeFetchTime(7);
        FirstActivity stale = Robolectric.setupActivity(FirstActivity.class);
        waitFor(() -> stale.moreAppsRecycler.getAdapter() != null);
        assertEquals(2, splashFetches());
    }

    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        FirstActivity home = openHome().get();
        // Start opens VideoFolderActivity and sets AppSettings.videosOpened.
        home.findViewById(R.id.ivStart).performClick();
        assertEquals(VideoFolderActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(AppSettings.videosOpened);

        // The media store's part: the first inserted image gets row 1 and a stream to be written to.
        Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Registering a stream for row 1 captures whatever the share click writes there. A
        // nonempty buffer shows that the image bytes were written.
        shadowOf(home.getContentResolver()).registerOutputStream(image, written);
        home.findViewById(R.id.ivShare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual share intent is carried inside the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals(image, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(written.size() > 0);

        home.findViewById(R.id.ivPrivacy).performClick();
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.findViewById(R.id.ivRate).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), nextStarted().getDataString());
        home.findViewById(R.id.ivMore).performClick();
        assertEquals(AppSettings.storeUrl, nextStarted().getDataString());
        // Back on home opens the exit screen instead of leaving the app.
        home.onBackPressed();
        assertEquals(BackActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rateDialogShowsBackHomeAfterStartAndEachButtonActs() throws Exception {
        ActivityController<FirstActivity> controller = openHome();
        FirstActivity home = controller.get();
        SharedPreferences prefs = home.getSharedPreferences(home.getPackageName(), Context.MODE_PRIVATE);
        // No rate dialog exists before home has been left and resumed.
        assertNull(ShadowDialog.getLatestDialog());
        row(home.moreAppsRecycler, 0);

        home.findViewById(R.id.ivStart).performClick();
        nextStarted();
        // the folder grid covers home until the user comes back
        controller.pause().stop().restart().resume();
        // On return the rate dialog is showing. Rate It stores isRated, opens the app's market
        // page and dismisses the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ivRateIt).performClick();
        assertTrue(prefs.getBoolean("isRated", false));
        assertEquals("market://details?id=" + home.getPackageName(), nextStarted().getDataString());
        assertFalse(dialog.isShowing());
        controller.pause().resume();
        // A later resume creates no new dialog, so the latest dialog is still the same object.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Clearing isRated makes the next resume show a dialog again, and tapping the layRate area
        // acts like Rate It.
        prefs.edit().putBoolean("isRated", false).commit();
        controller.pause().resume();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layRate).performClick();
        assertTrue(prefs.getBoolean("isRated", false));
        assertEquals("market://details?id=" + home.getPackageName(), nextStarted().getDataString());

        // Ask Me Later sets AppSettings.rateLater and dismisses. A later resume shows no new
        // dialog, even though isRated is false.
        prefs.edit().putBoolean("isRated", false).commit();
        controller.pause().resume();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ivAskMeLater).performClick();
        assertTrue(AppSettings.rateLater);
        assertFalse(dialog.isShowing());
        controller.pause().resume();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedCatalogFetchStoresNothing() throws Exception {
        ApiClient.baseUrl = "http://catalog.example/missing/";
        FirstActivity home = Robolectric.setupActivity(FirstActivity.class);
        // The missing base makes the catalog request fail. After the request and the token have
        // both arrived, the extra 200 ms and an idle let any late result land.
        waitFor(() -> server.requests.contains("GET /missing/splash_22/403") && server.tokens.size() == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed fetch leaves no adapter and an empty splash1_json entry.
        assertNull(home.moreAppsRecycler.getAdapter());
        assertEquals("", PrefsManager.getInstance(app).getString("splash1_json"));
    }

    @Test
    public void offlineHomeShowsBannerAndKeepsTokenForLater() throws Exception {
        // Clearing the active network makes home treat itself as offline, and the unreachable base
        // keeps any request from reaching the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ApiClient.baseUrl = "http://localhost:1/";
        FirstActivity home = Robolectric.setupActivity(FirstActivity.class);
        assertEquals(View.VISIBLE, home.bannerLayout.getVisibility());
        assertEquals(View.GONE, home.adSizeLayout.getVisibility());
        // Offline, home stores gm as "0" in the preferences named after the package.
        assertEquals("0", home.getSharedPreferences(home.getPackageName(), Context.MODE_PRIVATE).getString("gm", ""));
        home.findViewById(R.id.ivPrivacy).performClick();
        // Privacy shows the no-connection toast and starts nothing, and no token reaches the
        // server.
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertTrue(server.tokens.isEmpty());
    }
}
