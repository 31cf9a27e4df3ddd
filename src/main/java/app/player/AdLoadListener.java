package app.player;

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

/**
 * Fills the controller's ad area when its native ad has loaded. It writes the controller's public
 * fields and finds its target views within the controller's own view.
 */
public class AdLoadListener implements NativeAdListener {
    public final VideoControllerView controller;

    public AdLoadListener(VideoControllerView controller) {
        this.controller = controller;
    }

    /**
     * Load errors are ignored: the ad area stays empty and nothing retries.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Only the controller's current ad is rendered.
        if (controller.nativeAd == null || controller.nativeAd != ad) {
            return;
        }
        NativeAd nativeAd = controller.nativeAd;
        nativeAd.unregisterView();

        // Add the ad view into the ad container.
        controller.nativeAdLayout = controller.adLayout.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(controller.activity);
        controller.nativeAdContainer = (LinearLayout) inflater.inflate(R.layout.fb_native, controller.nativeAdLayout, false);
        controller.nativeAdLayout.addView(controller.nativeAdContainer);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = controller.controllerView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(controller.activity, nativeAd, controller.nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = controller.nativeAdContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = controller.nativeAdContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = controller.nativeAdContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = controller.nativeAdContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = controller.nativeAdContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = controller.nativeAdContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = controller.nativeAdContainer.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(controller.nativeAdContainer, nativeAdMedia, nativeAdIcon, clickableViews);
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
