/*
 * Reacts to interstitial ad events for the splash screen, logging each one under the tag "TAG". On
 * load it shows the ad at once through the static SplashActivity.interstitialAd, so that field
 * must already refer to the ad this listener was set on.
 */
package app.ui.listener;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import videoplayer.saxplayer.video.player.sr.splashExit.activity.SplashActivity;

public class InterstitialLogListener
        implements InterstitialAdListener {

    public InterstitialLogListener(SplashActivity activity) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Display and dismissal are logged at error level, while load, click and impression use
        // debug level.
        Log.e("TAG", "Interstitial ad displayed.");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.e("TAG", "Interstitial ad dismissed.");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("TAG", adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
        // The ad is shown as soon as it loads, with no check that the splash screen is still in
        // front.
        SplashActivity.interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d("TAG", "Interstitial ad clicked!");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("TAG", "Interstitial ad impression logged!");
    }
}
