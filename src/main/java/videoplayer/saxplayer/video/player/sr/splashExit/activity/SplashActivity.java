/*
 * Shows the splash screen. It starts loading a full-screen interstitial ad, runs the same one-time
 * token upload as FirstActivity using the shared "gm" preference, then posts OpenMainRunnable to
 * run 6000 ms later.
 */
package videoplayer.saxplayer.video.player.sr.splashExit.activity;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;

import app.ui.listener.InterstitialLogListener;
import app.ui.listener.OpenMainRunnable;
import app.prefs2.TokenUploadTask;

import videoplayer.player5k.mediaplayer5k.new2021.R;

public class SplashActivity extends AppCompatActivity {
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Static so that showInterstitial can be called without an instance. Each onCreate replaces it
     * with a new ad whose listener holds the new activity.
     */
    public static InterstitialAd interstitialAd;

    public int launchCount = 0;
    public String gmFlag;
    public SharedPreferences prefs;

    public static void showInterstitial() {
        // Does nothing when no ad was created or the ad has not loaded yet.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_full));
        interstitialAd.setAdListener(new InterstitialLogListener(this));
        interstitialAd.loadAd();

        String appName = getResources().getString(com.karumi.dexter.R.string.app_name);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gmFlag = prefs.getString("gm", "");
        // Same "gm" key and file as FirstActivity, so whichever screen first runs online moves the
        // flag from "0" to "1", and the other screen skips the upload.
        if (launchCount == 0 && gmFlag.equals("")) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("gm", "0");
            edit.apply();
            gmFlag = prefs.getString("gm", "");
        }
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            try {
                if (gmFlag.equals("0")) {
                    new TokenUploadTask(getApplicationContext()).execute(new String[]{appName});
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The no-argument Handler posts to this thread's looper, the main thread here. The ad load
        // started above proceeds during the 6000 ms wait.
        new Handler().postDelayed(new OpenMainRunnable(this), 6000L);
    }
}
