/*
 * Runs the app's home screen. When online it loads a native ad, otherwise it shows a banner
 * layout, and it starts a one-time token upload guarded by the "gm" preference. It shows a
 * horizontal list of apps parsed from a cached splash JSON catalog, refreshed on the same
 * six-hour, fetch-or-parse scheme as BackActivity. The buttons start the player, share the app,
 * open the privacy page, rate the app or open a store page, and the first two wait on a storage
 * permission request. onResume can show a rate dialog once videos have been opened, and the back
 * key leads to BackActivity.
 */
package videoplayer.saxplayer.video.player.sr.splashExit.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import app.ui.adapter.SplashAdapter;
import app.ui.listener.NativeAdLoadListener;
import app.ui.listener.RateDialogConfirmListener;
import app.ui.listener.RateDialogOkListener;
import app.ui.listener.RateLaterListener;
import app.prefs2.ApiClient;
import app.prefs2.AppSettings;
import app.prefs2.PrefsManager;
import app.prefs2.TokenUploadTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import videoplayer.player5k.mediaplayer5k.new2021.R;
import videoplayer.saxplayer.video.player.sr.appData.VideoFolderActivity;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener {
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Parallel lists: the same index in the icons, names and links lists describes one app. Each
     * list is cleared and refilled by parseSplashJson.
     */
    public static ArrayList<String> appIcons = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    public static ArrayList<String> pendingItems = new ArrayList<>();
    public LinearLayout adSizeLayout;

    public LinearLayout bannerLayout;

    public ImageView moreButton;
    public ImageView privacyButton;
    public ImageView rateButton;
    public ImageView shareButton;
    public RecyclerView moreAppsRecycler;

    public LinearLayout adView;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;

    public PrefsManager appPrefs;

    public int launchCount = 0;
    /**
     * Stored in the package-named preferences file: empty means unset, "0" means the upload is
     * still pending and "1" means it was started. SplashActivity reads and writes the same key in
     * the same file.
     */
    public String gmFlag;
    public SharedPreferences sharedPrefs;
    /**
     * Set when a fetch answers, so an empty body or "data" array does not start another fetch in a
     * loop.
     */
    public boolean splashFetched = false;
    /**
     * Kept so that onResume can tell whether a rate dialog is already on screen.
     */
    public Dialog rateDialog;

    public ImageView startButton;
    public int hoursSinceSplashFetch = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivStart:
                // Start and Share both go through the storage permission request, and the codes
                // "1" and "2" are acted on in requestPermissionsThenOpen only after every
                // permission is granted.
                requestPermissionsThenOpen("1");
                return;
            case R.id.ivShare:
                requestPermissionsThenOpen("2");
                return;
            case R.id.ivPrivacy:
                // WebActivity loads a remote page, so it opens only when a network is reported.
                if (isNetworkAvailable()) {
                    startActivity(new Intent(getApplicationContext(), WebActivity.class));
                    return;
                } else {
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.ivRate:
                // The catch covers devices where nothing handles the market: scheme.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));
                // NEW_TASK with CLEAR_TASK starts the store page in a fresh task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ivMore:
                if (isNetworkAvailable()) {
                    try {
                        // storeUrl comes from "ac_link" in whichever splash or exit JSON was
                        // parsed last.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppSettings.storeUrl)));
                        return;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first);
        adSizeLayout = findViewById(R.id.adsize);
        bannerLayout = findViewById(R.id.banner_layout);
        // Online: the native ad container is shown and the load result goes to
        // NativeAdLoadListener. Offline: the banner layout is shown instead.
        if (isNetworkAvailable()) {
            adSizeLayout.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
            nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native));
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdLoadListener(this)).build());
        } else {
            adSizeLayout.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);
        }
        pendingItems.clear();
        appPrefs = PrefsManager.getInstance(this);

        String appName = getResources().getString(com.karumi.dexter.R.string.app_name);
        sharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gmFlag = sharedPrefs.getString("gm", "");
        // The first launch writes "0". apply updates the in-memory preferences at once, so the
        // re-read right after returns "0".
        if (launchCount == 0 && gmFlag.equals("")) {
            SharedPreferences.Editor edit = sharedPrefs.edit();
            edit.putString("gm", "0");
            edit.apply();
            gmFlag = sharedPrefs.getString("gm", "");
        }
        if (isNetworkAvailable()) {
            try {
                // The flag becomes "1" as soon as the task is started, not when it finishes, so
                // the upload starts at most once per install. Offline creations leave it at "0",
                // to be tried on a later creation here or in SplashActivity.
                if (gmFlag.equals("0")) {
                    new TokenUploadTask(getApplicationContext()).execute(new String[]{appName});
                    prefsEditor = sharedPrefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startButton = findViewById(R.id.ivStart);
        rateButton = findViewById(R.id.ivRate);
        shareButton = findViewById(R.id.ivShare);
        privacyButton = findViewById(R.id.ivPrivacy);
        moreButton = findViewById(R.id.ivMore);
        moreAppsRecycler = findViewById(R.id.rvSplashMoreApps);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        moreAppsRecycler.setLayoutManager(linearLayoutManager);
        startButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // The refresh is started only after the recycler has its layout manager, because the parse
        // path may attach an adapter to it.
        refreshSplashData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rate dialog shows only while videosOpened is set, rateLater is not, and "isRated"
        // has not been stored as true.
        // A rate dialog still showing from an earlier resume is kept rather than stacked.
        if (AppSettings.videosOpened && !AppSettings.rateLater && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("isRated", false)
                && (rateDialog == null || !rateDialog.isShowing())) {
            // The Dialog is kept in rateDialog so that a later resume sees it and does not stack
            // another one.
            Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            rateDialog = dialog;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            // A non-cancelable dialog ignores the back key and outside taps, so only its click
            // listeners can dismiss it.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
            // getRealMetrics gives the full display size, including system bar areas, so the
            // translucent dialog covers the whole screen.
            dialog.getWindow().setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);
            dialog.setContentView(R.layout.dialog_rate_us);
            LinearLayout rateLayout = dialog.findViewById(R.id.layRate);
            TextView titleText = dialog.findViewById(R.id.tvRateTitle);
            Button rateItButton = dialog.findViewById(R.id.ivRateIt);
            Button askLaterButton = dialog.findViewById(R.id.ivAskMeLater);
            StringBuilder sb = new StringBuilder();
            sb.append("Happy using ");
            sb.append(getResources().getString(com.karumi.dexter.R.string.app_name));
            sb.append("?");
            titleText.setText(sb.toString());
            rateItButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_blink));
            rateItButton.setOnClickListener(new RateDialogConfirmListener(this, dialog));
            askLaterButton.setOnClickListener(new RateLaterListener(this, dialog));
            rateLayout.setOnClickListener(new RateDialogOkListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * Works like BackActivity's fetch, but for the splash catalog, on a new thread. Each callback
     * sets splashFetched before any parsing.
     */
    public final void fetchSplashData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.fetch("", "splash_22/403", false, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(int code, String body) {
                        splashFetched = true;
                        System.out.println("Response-" + body);
                        System.out.println("Code-" + code);
                        appPrefs.putString("splash1_json", body);
                        // This stored time is shared with BackActivity's exit fetch. The
                        // refreshSplashData call that follows sees 0 hours and parses the new body
                        // instead of fetching again.
                        appPrefs.putString("time_of_get_app_splash", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(Calendar.getInstance().getTime()));
                        refreshSplashData();
                    }

                    // A failed fetch falls back to the cached JSON, without fetching again.
                    @Override
                    public void onFailure(int code, String message) {
                        splashFetched = true;
                        parseSplashJson();
                    }
                });
            }
        }).start();
    }

    /**
     * Uses the same market intent, flags and fallback toast as the rate button in onClick.
     */
    public void rateApp() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    public boolean isNetworkAvailable() {
        // Counts "connecting" as available; with no active network this returns false.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void refreshSplashData() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String now = simpleDateFormat.format(calendar.getTime());
        String fetchTime = appPrefs.getString("time_of_get_app_splash");
        try {
            // Example: fetched at 08:15:00, now 14:20:00 gives 21900000 ms / 3600000 = 6, so a
            // fetch starts when online; any result from 0 to 5 reads the cache.
            hoursSinceSplashFetch = (int) ((simpleDateFormat.parse(now).getTime() - simpleDateFormat.parse(fetchTime).getTime()) / 3600000);
        } catch (Exception e) {
            e.printStackTrace();
            hoursSinceSplashFetch = 0;
        }
        // Refetch only when the cached data is at least 6 hours old and a network is available
        if ((hoursSinceSplashFetch < 0 || hoursSinceSplashFetch >= 6) && isNetworkAvailable()) {
            fetchSplashData();
        } else {
            parseSplashJson();
        }
    }

    /**
     * Every entry goes into the one horizontal list, with no minimum count: 5 entries give 5
     * items. Any missing key throws JSONException, which the catch below handles, and no adapter
     * is set.
     */
    public final void parseSplashJson() {
        String json = appPrefs.getString("splash1_json");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                if (!(root.optString("ac_link") == null || TextUtils.isEmpty(root.optString("ac_link")))) {
                    AppSettings.storeUrl = root.optString("ac_link");
                }
                if (!(root.optString("privacy_link") == null || TextUtils.isEmpty(root.optString("privacy_link")))) {
                    AppSettings.blogUrl = root.optString("privacy_link");
                }
                JSONArray apps = root.getJSONArray("data");
                if (apps.length() != 0) {
                    appIcons.clear();
                    appNames.clear();
                    appLinks.clear();
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject app = apps.getJSONObject(i);
                        String name = app.getString("application_name");
                        String link = app.getString("application_link");
                        String icon = app.getString("icon");
                        appIcons.add("http://catalog.example/media/images/" + icon);
                        appNames.add(name);
                        appLinks.add(link);
                    }
                    final SplashAdapter splashAdapter = new SplashAdapter(this, appLinks, appIcons, appNames);
                    // Posted to the UI thread because this method also runs on the fetch thread
                    // through the callbacks.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moreAppsRecycler.setAdapter(splashAdapter);
                        }
                    });
                } else if (!splashFetched) {
                    fetchSplashData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!splashFetched) {
            fetchSplashData();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished and stays under BackActivity in
        // the back stack.
        startActivity(new Intent(this, BackActivity.class));
    }

    public void shareApp() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.TEXT", "X Player" + "\nCreated By : " + "https://play.google.com/store/apps/details?id=videoplayer.saxplayer.video.player.sr");
        // insertImage stores the banner drawable as a new media store image on every share, and
        // its URI is attached. That write is why sharing goes through the storage permission
        // request.
        intent.putExtra("android.intent.extra.STREAM", Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), R.drawable.banner), null, null)));
        startActivity(Intent.createChooser(intent, "Share App using"));
    }

    public void requestPermissionsThenOpen(final String code) {
        // Both read and write storage permissions are requested. If any is denied, nothing happens
        // and no message is shown.
        Dexter.withActivity(this).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                if (!multiplePermissionsReport.areAllPermissionsGranted()) {
                    return;
                }
                if (code.equals("1")) {
                    // Setting this makes the rate dialog condition in onResume true on the next
                    // resume, unless the user chose to rate later or has already rated.
                    AppSettings.videosOpened = true;
                    startActivity(new Intent(getApplicationContext(), VideoFolderActivity.class));
                } else if (code.equals("2")) {
                    shareApp();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // No rationale is shown; the request simply continues to the system prompt.
                permissionToken.continuePermissionRequest();
            }
        }).check();
    }
}
