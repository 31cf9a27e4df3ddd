/*
 * Shows the exit screen: a row of three "popular" apps and a vertical list of the remaining apps,
 * both read from a JSON catalog that is cached in PrefsManager. On creation, refreshIfStale
 * compares the stored fetch time with now and either starts fetchExitData or goes straight to
 * parseExitJson. A fetch runs on its own thread, and its callbacks write the body and the fetch
 * time to prefs, then go back through refreshIfStale or parseExitJson. Adapters are attached
 * through runOnUiThread because parsing can run on the fetch thread. The back key opens an exit
 * confirmation dialog.
 */
package videoplayer.saxplayer.video.player.sr.splashExit.activity;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.PopularAdapter;
import app.ui.adapter.RecommendedAdapter;
import app.ui.listener.BackToFirstListener;
import app.ui.listener.ThankYouListener;
import app.prefs2.ApiClient;
import app.prefs2.AppSettings;
import app.prefs2.PrefsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import videoplayer.player5k.mediaplayer5k.new2021.R;

public class BackActivity extends AppCompatActivity {
    /**
     * The popular* and all* lists are parallel: index i of the icons, names and links lists
     * together describes one app. They are static, so they outlive the activity, and they are
     * cleared and refilled on each successful parse.
     */
    public static ArrayList<String> popularIcons = new ArrayList<>();
    public static ArrayList<String> allIcons = new ArrayList<>();
    public static ArrayList<String> popularNames = new ArrayList<>();
    public static ArrayList<String> allNames = new ArrayList<>();
    public static ArrayList<String> popularLinks = new ArrayList<>();
    public static ArrayList<String> allLinks = new ArrayList<>();
    public static ArrayList<String> pendingApps = new ArrayList<>();
    public static ArrayList<String> pendingLinks = new ArrayList<>();
    public RecyclerView allAppsRecycler;

    /**
     * Whole hours between the stored fetch time and now, truncated toward zero; 0 when the stored
     * time cannot be parsed.
     */
    public int hoursSinceFetch;

    public PrefsManager prefs;
    public RecyclerView popularAppsRecycler;

    /**
     * Set when a fetch answers, so that an empty body or "data" array afterwards does not start
     * another fetch in a loop.
     */
    public boolean responseReceived = false;

    @Override
    public void onBackPressed() {
        // Both buttons' listeners receive this activity and the dialog, and tapping outside the
        // dialog dismisses it without any action.
        Dialog dialog = new Dialog(this, R.style.ExitDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_exit);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.cancle).setOnClickListener(new BackToFirstListener(this, dialog));
        dialog.findViewById(R.id.exit).setOnClickListener(new ThankYouListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_back);
        pendingApps.clear();
        pendingLinks.clear();
        this.prefs = PrefsManager.getInstance(this);

        this.popularAppsRecycler = findViewById(R.id.rvPopularApps);
        this.allAppsRecycler = findViewById(R.id.rvAllApps);
        // One horizontal row for popular apps; the other list scrolls vertically.
        this.popularAppsRecycler.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        this.allAppsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refreshIfStale();
    }

    /**
     * The "time_of_get_app_splash" key is also written by FirstActivity's splash fetch, so a fetch
     * on either screen resets the age that is checked here.
     */
    public void refreshIfStale() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String now = simpleDateFormat.format(calendar.getTime());
        String fetchTime = this.prefs.getString("time_of_get_app_splash");
        try {
            // Both times pass through the same format, so precision is whole seconds. Example:
            // fetched at 10:00:00, now 16:30:00 gives 23400000 ms / 3600000 = 6, so a fetch
            // starts; at 15:59:00 the result is 5 and the cache is used.
            this.hoursSinceFetch = (int) ((simpleDateFormat.parse(now).getTime() - simpleDateFormat.parse(fetchTime).getTime()) / 3600000);
        } catch (Exception e) {
            e.printStackTrace();
            this.hoursSinceFetch = 0;
        }
        // Refetch only when the cached data is at least 6 hours old and a network is available
        boolean shouldFetch = false;
        // A negative value means the stored time is later than now, and it is treated like stale
        // data.
        if (this.hoursSinceFetch < 0 || this.hoursSinceFetch >= 6) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
            shouldFetch = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }
        if (shouldFetch) {
            fetchExitData();
        } else {
            // Offline or fresh data goes to the cache; parseExitJson itself fetches when that
            // cache is empty.
            parseExitJson();
        }
    }

    /**
     * Can run on the UI thread (from onCreate) or on the fetch thread (from the callbacks), so
     * only the setAdapter calls are posted to the UI thread.
     */
    public final void parseExitJson() {
        String json = this.prefs.getString("exit_json");
        // With no cached JSON at all, data is fetched regardless of age, unless a fetch has
        // already answered.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                // Only non-empty values overwrite the shared URLs. storeUrl is opened by
                // FirstActivity's "More" button and blogUrl is loaded by WebActivity; a missing
                // key keeps the earlier value.
                if (!(root.optString("ac_link") == null || TextUtils.isEmpty(root.optString("ac_link")))) {
                    AppSettings.storeUrl = root.optString("ac_link");
                }
                if (!(root.optString("privacy_link") == null || TextUtils.isEmpty(root.optString("privacy_link")))) {
                    AppSettings.blogUrl = root.optString("privacy_link");
                }
                // A missing "data" key throws JSONException, which the catch below handles:
                // nothing is shown and no fetch starts.
                JSONArray apps = root.getJSONArray("data");
                if (apps.length() != 0) {
                    // The lists are cleared before refilling, so a new parse replaces the old
                    // entries instead of appending to them.
                    popularIcons.clear();
                    popularNames.clear();
                    popularLinks.clear();
                    allIcons.clear();
                    allNames.clear();
                    allLinks.clear();
                    int i = 0;
                    // The first three entries fill the popular list
                    while (true) {
                        // This loop needs at least three entries. A shorter array throws
                        // JSONException at getJSONObject, which the catch below handles, before
                        // any adapter is set.
                        if (i >= 3) {
                            break;
                        }
                        JSONObject app = apps.getJSONObject(i);
                        String name = app.getString("application_name");
                        String link = app.getString("application_link");
                        String icon = app.getString("icon");
                        // "icon" holds a file name that is appended to a fixed image base path.
                        popularIcons.add("http://catalog.example/media/images/" + icon);
                        popularNames.add(name);
                        popularLinks.add(link);
                        i++;
                    }
                    final PopularAdapter popularAdapter = new PopularAdapter(this, popularLinks, popularIcons, popularNames);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BackActivity.this.popularAppsRecycler.setAdapter(popularAdapter);
                        }
                    });
                    // Entries from index 3 onward go to the vertical list. For example, 10 entries
                    // give 3 popular apps and 7 listed ones, and exactly 3 entries leave this list
                    // empty.
                    for (int j = 3; j < apps.length(); j++) {
                        JSONObject app = apps.getJSONObject(j);
                        String name = app.getString("application_name");
                        String link = app.getString("application_link");
                        String icon = app.getString("icon");
                        allIcons.add("http://catalog.example/media/images/" + icon);
                        allNames.add(name);
                        allLinks.add(link);
                    }
                    final RecommendedAdapter recommendedAdapter = new RecommendedAdapter(this, allIcons, allLinks, allNames);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BackActivity.this.allAppsRecycler.setAdapter(recommendedAdapter);
                        }
                    });
                } else if (!this.responseReceived) {
                    fetchExitData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!this.responseReceived) {
            fetchExitData();
        }
    }

    /**
     * ApiClient.fetch is called on a new thread so the network call stays off the UI thread.
     * Exactly one of the two callbacks ends the attempt.
     */
    public final void fetchExitData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.fetch("", "exit_22/403", false, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(int code, String body) {
                        // The flag is set before any parsing, so an empty body does not lead
                        // parseExitJson into another fetch.
                        BackActivity.this.responseReceived = true;
                        System.out.println("Response-" + body);
                        System.out.println("Code-" + code);
                        BackActivity.this.prefs.putString("exit_json", body);
                        // Because the stored time is now, the refreshIfStale call that follows
                        // computes 0 hours and takes the parseExitJson path instead of fetching
                        // again.
                        BackActivity.this.prefs.putString("time_of_get_app_splash", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));
                        BackActivity.this.refreshIfStale();
                    }

                    // A failed fetch falls back to the cached JSON, without fetching again.
                    @Override
                    public void onFailure(int code, String message) {
                        BackActivity.this.responseReceived = true;
                        BackActivity.this.parseExitJson();
                    }
                });
            }
        }).start();
    }
}
