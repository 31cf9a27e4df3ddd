/*
 * Shows videos in a RecyclerView in which null list entries stand for ad rows. getItemViewType
 * sorts each position into a video row, a banner row or the native row, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder fills it. Video rows get text, a thumbnail
 * loaded through Glide and a badge while the video is not played; banner rows load their own
 * banner; the native row starts a load that VideoNativeAdListener later draws into the activity's
 * view tree. That listener reads nativeAd to tell which load is current and writes adContainer and
 * nativeAdView back.
 */
package app.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.model.MediaInfo;

import app.util.MediaUtils;

import com.bumptech.glide.Glide;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.io.File;
import java.util.List;

import videoplayer.player5k.mediaplayer5k.new2021.R;

/**
 * Video list in which a null entry marks an ad row. The latest banner view and native ad are held
 * in public fields.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Null entries are ad placeholders and every other entry is drawn as a video row, read by
     * position on each call.
     */
    public List<MediaInfo> videos;
    public LinearLayout nativeAdView;
    public Activity activity;
    public NativeAdLayout adContainer;
    /**
     * Replaced on each connected native-row bind; VideoNativeAdListener compares its loaded ad
     * with this by identity to drop older results.
     */
    public NativeAd nativeAd;
    /**
     * Overwritten by every BannerAdHolder constructor, so it refers only to the newest holder's
     * banner.
     */
    public AdView bannerAdView;

    /**
     * Selection flags keyed by adapter position; any position never set reads as false and gets
     * the white background.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();

    public VideoListAdapter(Activity activity, List<MediaInfo> videos) {
        this.activity = activity;
        this.videos = videos;
    }
    @Override
    public int getItemCount() {
        // Null ad placeholders are counted, so this equals the full list size.
        return videos.size();
    }

    // View types: 1 = video item, 2 = banner ad, 3 = native ad
    @Override
    public int getItemViewType(int position) {
        // Example: for [V0, V1, null, null], positions 0 and 1 give 1, position 2 gives 2 and
        // position 3 gives 3. A video at position 3 stays type 1, so only a null at exactly
        // position 3 becomes the native row.
        if (videos.get(position) != null) {
            return 1;
        }
        else {
            if(position!= 3){
                return 2;
            }else {
                return 3;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.video_item, parent, false);
            holder = new VideoViewHolder(view);
        } else if (viewType == 2) {
            View v = inflater.inflate(R.layout.list_item_admob, parent, false);
            holder = new BannerAdHolder(v);
        } else if (viewType == 3) {
            View v = inflater.inflate(R.layout.list_item_admob1, parent, false);
            holder = new AdPlaceholderHolder(v);
        } else {
            // getItemViewType only yields 1, 2 or 3, so this adapter's own types never reach this
            // branch.
            return null;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {

            case 1 :
                VideoViewHolder videoHolder = (VideoViewHolder) holder;
                MediaInfo video = videos.get(position);
                videoHolder.titleText.setText(video.title);
                videoHolder.durationText.setText(video.duration);
                videoHolder.resolutionText.setText(video.resolution);

                // Runs on every bind, so scrolling a row back into view calls MediaUtils.scanFile
                // again for the same file.
                MediaUtils.scanFile(activity, new File(video.path));
                // The Glide request below is tied to the activity and targets the holder's
                // ImageView, so a recycled row's earlier request is replaced; videothumb shows
                // until the thumbnail arrives.
                Log.e("-----", "onBindViewHolder: " + video.title + " :::: "  + position );
                // Load the video thumbnail
                Glide.with(activity).load(video.path)
                        .placeholder(R.drawable.videothumb).into(videoHolder.thumbnail);
                // Set on every bind either way, so a recycled row cannot keep another position's
                // highlight.
                if(selectedItems.get(position, false)) {
                    videoHolder.itemLayout.setBackgroundResource(R.drawable.selected_item);
                }
                else {
                    videoHolder.itemLayout.setBackgroundResource(R.color.white);
                }
                // The numeric id is passed to MediaUtils.isPlayed in its string form.
                String videoId = String.valueOf(video.id);
                boolean played = MediaUtils.isPlayed(activity, videoId);
                // Hidden on every bind so a reused row never keeps a badge; shown again for a video
                // not yet played.
                videoHolder.newBadge.setVisibility(View.GONE);
                if(played) {
                    break;
                }
                videoHolder.newBadge.setVisibility(View.VISIBLE);
                break;
            case 2 :
                BannerAdHolder bannerAdHolder = (BannerAdHolder) holder;
                // Connectivity is checked only at bind time; the row keeps its state until bound
                // again.
                if(isNetworkConnected()){
                    bannerAdHolder.adContainer.setVisibility(View.VISIBLE);
                    // Each holder loads its own view; bannerAdView is only the most recently
                    // created one.
                    bannerAdHolder.adView.loadAd();
                }
                else {
                    // Without a network the row container is hidden and no banner load starts.
                    bannerAdHolder.adContainer.setVisibility(View.GONE);
                }

                break;
            case 3:
                AdPlaceholderHolder nativeAdHolder = (AdPlaceholderHolder) holder;
                if(isNetworkConnected()){
                    nativeAdHolder.adContainer.setVisibility(View.VISIBLE);
                    // Each bind destroys the previous NativeAd and makes a new one. The listener
                    // then renders only when its loaded ad is this instance.
                    if (this.nativeAd != null) {
                        this.nativeAd.destroy();
                    }
                    this.nativeAd = new NativeAd(activity, activity.getResources().getString(R.string.fb_native));
                    // A new listener per load holds this adapter, so it checks the ad that is
                    // current when its result arrives.
                    VideoNativeAdListener nativeAdLoadListener = new VideoNativeAdListener(this);
                    nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdLoadListener).build());
                }
                else {
                    // No load starts and the previous nativeAd is not destroyed; it stays until a
                    // later connected bind replaces it.
                    nativeAdHolder.adContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Static because it uses nothing from the adapter; its view lookups run once per holder rather
     * than on each bind.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder{
        public TextView titleText;
        public TextView durationText;
        public TextView resolutionText;
        public ImageView thumbnail;
        public LinearLayout itemLayout;
        public ImageView newBadge;

        public VideoViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.video_item);
            titleText = itemView.findViewById(R.id.tv_title);
            durationText = itemView.findViewById(R.id.tv_duration);
            resolutionText = itemView.findViewById(R.id.tv_resolution);
            thumbnail = itemView.findViewById(R.id.iv_video_thumb);
            newBadge = itemView.findViewById(R.id.tv_title_new);

        }
    }

    /**
     * Inner and non-static because its constructor reads activity and writes bannerAdView on the
     * enclosing adapter.
     */
    public class BannerAdHolder extends RecyclerView.ViewHolder{
        public RelativeLayout adContainer;
        public AdView adView;
        public BannerAdHolder(View v) {
            super(v);
            // This field is the RelativeLayout shown or hidden at bind; the local of the same name
            // below is the LinearLayout slot that receives the banner.
            adContainer = v.findViewById(R.id.adsize);
            // Each holder builds and keeps its own AdView, which every bind of that holder loads
            // again.
            bannerAdView = new AdView(activity, activity.getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            adView = bannerAdView;
            // Find the Ad Container
            LinearLayout adContainer = v.findViewById(R.id.adView);
            // Add the ad view to the item layout
            adContainer.addView(bannerAdView);
        }
    }

    /**
     * Holds only the row container for showing and hiding; the native content is placed by
     * VideoNativeAdListener, which finds its container by id through the activity.
     */
    public class AdPlaceholderHolder extends RecyclerView.ViewHolder{
        public RelativeLayout adContainer;
        public AdPlaceholderHolder(View v) {
            super(v);
            adContainer = v.findViewById(R.id.adsize);
        }
    }

    /**
     * Nothing is released on recycling, so a banner holder keeps its AdView across rebinds.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a network that is still connecting counts as
        // connected.
        return ni != null && ni.isConnectedOrConnecting();
    }
}
