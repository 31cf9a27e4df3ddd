/*
 * Draws a loaded native ad for VideoListAdapter. onAdLoaded returns early unless the ad is the
 * adapter's current nativeAd. Otherwise it finds the ad container and AdChoices slot through the
 * adapter's activity, replaces their children with a newly inflated layout and an options view,
 * sets the text and registers views for interaction. It writes the container and inflated view
 * back into the adapter's public fields, and the other callbacks are empty.
 */
package app.player.adapter;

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
import java.util.List;

import videoplayer.player5k.mediaplayer5k.new2021.R;

public class VideoNativeAdListener implements NativeAdListener {
    /**
     * Read when the callback runs, so the check uses whatever nativeAd the adapter holds at that
     * moment.
     */
    public final VideoListAdapter adapter;

    public VideoNativeAdListener(VideoListAdapter videoAdapter) {
        this.adapter = videoAdapter;
    }
    /**
     * A failed load leaves the container showing what an earlier successful load drew.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Two quick binds start two loads; the first ad was destroyed and replaced, so its result
        // fails this check and only the second is drawn.
        if (adapter.nativeAd == null || adapter.nativeAd != ad) {
            return;
        }
        // Inflate Native Ad into Container
        NativeAd nativeAd = adapter.nativeAd;
        // Removes any earlier registration of this ad before the new views are registered at the
        // end.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        adapter.adContainer = adapter.activity.findViewById(R.id.native_ad_container);
        // The container assigned just above is looked up through the activity, so a NativeAdLayout
        // with id native_ad_container must be in its view tree now; otherwise the calls below
        // throw.
        LayoutInflater inflater = LayoutInflater.from(adapter.activity);
        // Inflate the ad view.
        adapter.nativeAdView = (LinearLayout) inflater.inflate(R.layout.fb_native, adapter.adContainer, false);
        // Inflated with attachToRoot false so the container supplies layout params; the view is
        // attached here explicitly, in place of the view of an earlier load.
        adapter.adContainer.removeAllViews();
        adapter.adContainer.addView(adapter.nativeAdView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adapter.activity.findViewById(R.id.ad_choices_container);
        // Built for the same ad and container; emptying the slot first keeps a single options view
        // across repeated loads.
        AdOptionsView adOptionsView = new AdOptionsView(adapter.activity, nativeAd, adapter.adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adapter.nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adapter.nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adapter.nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adapter.nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adapter.nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adapter.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adapter.nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so ads without a call to action do
        // not shift the layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and button are listed as clickable; media and icon views are passed
        // separately, and the other text views get no click handling from this list.
        nativeAd.registerViewForInteraction(adapter.nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }
}
