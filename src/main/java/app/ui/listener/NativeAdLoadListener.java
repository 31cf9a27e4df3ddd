/*
 * Fills FirstActivity's native ad container once the ad assigned to activity.nativeAd finishes
 * loading. It inflates the ad row layout, attaches it to the container, adds the ad options view,
 * copies the ad's texts into the row's views and registers the row for interaction. The listener
 * writes nativeAdLayout and adView back onto the activity, sharing them as state. The media,
 * error, click and impression callbacks do nothing.
 */
package app.ui.listener;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;

import videoplayer.player5k.mediaplayer5k.new2021.R;
import videoplayer.saxplayer.video.player.sr.splashExit.activity.FirstActivity;

public class NativeAdLoadListener
        implements NativeAdListener {

    public final FirstActivity activity;

    public NativeAdLoadListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        NativeAd nativeAd = activity.nativeAd;
        // Callbacks for any ad other than the activity's current one are ignored, for example a
        // late load after nativeAd was replaced.
        if(nativeAd == null || nativeAd != ad) {
            return;
        }
        // Clears any earlier view registration of this ad before new views are registered at the
        // end of this method.
        nativeAd.unregisterView();
        activity.nativeAdLayout = activity.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with attachToRoot false takes the container's layout params without attaching,
        // so the row is added explicitly on the next line.
        activity.adView = (LinearLayout) inflater.inflate(R.layout.fb_native, activity.nativeAdLayout, false);
        activity.nativeAdLayout.addView(activity.adView);

        LinearLayout adChoicesContainer = activity.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, activity.nativeAdLayout);
        // Clearing the holder first keeps repeated loads from stacking several options views, and
        // index 0 puts the new one first.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView adIcon = activity.adView.findViewById(R.id.native_ad_icon);
        TextView adTitle = activity.adView.findViewById(R.id.native_ad_title);
        MediaView adMedia = activity.adView.findViewById(R.id.native_ad_media);
        TextView adSocialContext = activity.adView.findViewById(R.id.native_ad_social_context);
        TextView adBody = activity.adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = activity.adView.findViewById(R.id.native_ad_sponsored_label);
        Button callToAction = activity.adView.findViewById(R.id.native_ad_call_to_action);

        adTitle.setText(nativeAd.getAdvertiserName());
        adBody.setText(nativeAd.getAdBodyText());
        adSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE, unlike GONE, keeps the button's space in the layout when the ad has no call
        // to action.
        callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        callToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and the call-to-action button are clickable.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(callToAction);
        // Registration comes last, after all views hold their content, and covers the media and
        // icon views together with the listed clickable views.
        nativeAd.registerViewForInteraction(activity.adView, adMedia, adIcon, clickableViews);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
