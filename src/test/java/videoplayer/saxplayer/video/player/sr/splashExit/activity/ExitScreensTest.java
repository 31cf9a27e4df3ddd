/*
 * Drives the exit screen (BackActivity), the thank-you screen and the web screen under Robolectric
 * against a CatalogServer started once for the whole class. Before each test, reset points
 * ApiClient at the catalog base and clears the rate flags and BackActivity's static name lists,
 * because these statics outlive any one activity. A started screen is read by idling the main
 * looper and then taking the next intent the shadow application recorded. The row and waitFor
 * helpers come from HomeScreenTest, and openExit checks the exit screen only once its all-apps
 * list has an adapter.
 */
package videoplayer.saxplayer.video.player.sr.splashExit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoplayer.saxplayer.video.player.sr.splashExit.activity.HomeScreenTest.row;
import static videoplayer.saxplayer.video.player.sr.splashExit.activity.HomeScreenTest.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.file.Paths;
import java.util.Arrays;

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
import stub.CatalogServer;
import videoplayer.player5k.mediaplayer5k.new2021.R;

/** Exit, thank-you and privacy screens. */
@RunWith(RobolectricTestRunner.class)
public class ExitScreensTest {
    /**
     * Created in startServer and stopped in stopServer, so its request log spans every test here.
     * reset does not clear it, and the single-fetch count stays correct only because no other test
     * in this class requests the empty path.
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

    /**
     * Runs before each test so that static values set by earlier tests in the same JVM do not leak
     * in. Clearing the name lists lets the list assertions see only this test's screen.
     */
    @Before
    public void reset() {
        ApiClient.baseUrl = "http://catalog.example/";
        AppSettings.rateLater = false;
        AppSettings.videosOpened = false;
        BackActivity.popularNames.clear();
        BackActivity.allNames.clear();
    }

    /**
     * Idling first lets clicks whose start was posted to the main looper actually run.
     * getNextStartedActivity then returns the next recorded intent, or null if nothing was
     * started.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * setup() takes the activity through create, start and resume. The catalog loads
     * asynchronously, so waitFor polls for the all-apps adapter, up to 400 checks 25 ms apart,
     * about 10 seconds, before failing with "timed out".
     */
    private ActivityController<BackActivity> openExit() throws InterruptedException {
        ActivityController<BackActivity> controller = Robolectric.buildActivity(BackActivity.class).setup();
        waitFor(() -> controller.get().allAppsRecycler.getAdapter() != null);
        return controller;
    }

    @Test
    public void exitScreenListsThreePopularAppsThenTheRestAndRowsOpenLinks() throws Exception {
        BackActivity back = openExit().get();
        // The catalog data splits seven apps into three popular ones and four others. Popular row
        // 2 is Notes and all-apps row 1 is Calculator, which matches the market links checked
        // below.
        assertEquals(3, back.popularAppsRecycler.getAdapter().getItemCount());
        assertEquals(4, back.allAppsRecycler.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Music Box", "Photo Frame", "Notes"), BackActivity.popularNames);
        assertEquals(Arrays.asList("Torch", "Calculator", "Weather", "Recorder"), BackActivity.allNames);
        assertEquals("http://catalog.example/media/images/red.png", BackActivity.allIcons.get(1));

        row(back.popularAppsRecycler, 2).performClick();
        assertEquals("market://details?id=example.studio.notes", nextStarted().getDataString());
        row(back.allAppsRecycler, 1).performClick();
        assertEquals("market://details?id=example.studio.calc", nextStarted().getDataString());

        // With checkActivities on, the shadow refuses any intent that no registered activity
        // resolves. The market link then cannot open, and both lists fall back to the same toast.
        shadowOf(app).checkActivities(true);
        row(back.popularAppsRecycler, 0).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        // Clears the first toast so that the next assertion must see a toast produced by the
        // all-apps click.
        ShadowToast.reset();
        row(back.allAppsRecycler, 0).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyCatalogAnswerIsFetchedOnce() throws Exception {
        ApiClient.baseUrl = "http://catalog.example/empty/";
        Robolectric.setupActivity(BackActivity.class);
        // Waits for the first catalog request. The 500 ms sleep then gives any repeated fetch time
        // to reach the server before the test counts exactly one.
        waitFor(() -> server.requests.contains("GET /empty/exit_22/403"));
        Thread.sleep(500);
        assertEquals(1, server.requests.stream().filter("GET /empty/exit_22/403"::equals).count());
    }

    @Test
    public void backDialogCancelGoesHomeAndExitOpensThankYou() throws Exception {
        ActivityController<BackActivity> controller = openExit();
        BackActivity back = controller.get();
        // Idles the looper and lays out row 0 before back is pressed.
        row(back.allAppsRecycler, 0);
        back.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel dismisses the dialog and starts FirstActivity, while the exit screen stays alive
        // and is not finishing.
        dialog.findViewById(R.id.cancle).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(FirstActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(back.isFinishing());
        // home covers the exit screen until the user comes back to it
        controller.pause().stop().restart().resume();

        back.onBackPressed();
        // After the resume, back shows the dialog again. Exit starts ThankYouActivity and finishes
        // the exit screen, and the controller then pauses and stops it to end its lifecycle.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertEquals(ThankYouActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(back.isFinishing());
        controller.pause().stop();
    }

    @Test
    public void thankYouIgnoresBackAndOkClearsRateFlagsAndCloses() {
        AppSettings.rateLater = true;
        AppSettings.videosOpened = true;
        ThankYouActivity thanks = Robolectric.setupActivity(ThankYouActivity.class);
        // Back does nothing here. Only OK resets the two flags set above to false and finishes the
        // screen.
        thanks.onBackPressed();
        assertFalse(thanks.isFinishing());
        thanks.findViewById(R.id.ok_btn).performClick();
        assertFalse(AppSettings.rateLater);
        assertFalse(AppSettings.videosOpened);
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void webScreenLoadsPrivacyPageAndHandsOtherLinksToApps() {
        WebActivity web = Robolectric.setupActivity(WebActivity.class);
        WebView view = web.webView;
        // The web screen loads AppSettings.blogUrl as soon as it is set up.
        assertEquals(AppSettings.blogUrl, shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A return of false leaves the web link to the WebView itself. A true return for mailto
        // means the client consumed the link and sent it out as an ACTION_VIEW intent carrying the
        // same data.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://app-blog.example/terms"));
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:team@app-blog.example"));
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:team@app-blog.example", mail.getDataString());
        // a link that no installed app opens is dropped
        shadowOf(app).checkActivities(true);
        // A market link that nothing resolves is still consumed, returning true, and the screen
        // stays open rather than finishing.
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=example.studio.notes"));
        assertFalse(web.isFinishing());
    }
}
