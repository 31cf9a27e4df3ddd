// Stand-in for the Facebook Audience Network SDK interface InterstitialAdListener, which is not served here.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
