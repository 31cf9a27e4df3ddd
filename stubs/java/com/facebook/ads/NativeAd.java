// Stand-in for the Facebook Audience Network SDK class NativeAd, which is not served here.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * A plain native ad whose texts say it is a stand-in. Registering colours its media and icon
 * views so the ad shows; unregistering gives them back their own backgrounds.
 */
public class NativeAd extends NativeAdBase {
    private MediaView mediaView, iconView;
    private Drawable mediaBackground, iconBackground;

    public NativeAd(Context context, String placementId) {
    }

    public String getAdvertiserName() {
        return "Stand-in advertiser";
    }

    public String getAdBodyText() {
        return "This is a stand-in ad.";
    }

    public String getAdSocialContext() {
        return "Stand-in ad";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, MediaView iconView,
                                           List<View> clickableViews) {
        unregisterView();
        this.mediaView = mediaView;
        this.iconView = iconView;
        mediaBackground = mediaView.getBackground();
        iconBackground = iconView.getBackground();
        mediaView.setBackgroundColor(0xFF4267B2);
        iconView.setBackgroundColor(0xFFF5A623);
    }

    /** Releases the ad; its views get their own backgrounds back. */
    public void destroy() {
        unregisterView();
    }

    public void unregisterView() {
        if (mediaView != null) {
            mediaView.setBackground(mediaBackground);
            iconView.setBackground(iconBackground);
            mediaView = null;
            iconView = null;
        }
    }
}
