/*
 * Shows a list of videos in a RecyclerView in which null list entries become ad rows.
 * getItemViewType maps each position to a video row (1), a native-ad row (3, only for a null at
 * position 3) or a banner row (2), onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it. Video rows get title, duration, resolution, a Glide thumbnail, a
 * background from selectedItems and a badge shown until MediaUtils reports the video played. Ad
 * rows load only while isNetworkAvailable reports a connection and are hidden otherwise. The list
 * is stored by reference, not copied, so changes made to it elsewhere appear here once the adapter
 * is notified.
 */
package app.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import app.media.model.MediaInfo;
import app.util.MediaUtils;

import java.io.File;
import java.util.List;

import videoplayer.player5k.mediaplayer5k.new2021.R;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keys are adapter positions, not video ids, so a key points at a different video if items are
     * inserted or removed before it; a position that is absent reads as false and the row is
     * painted white.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Overwritten by every BannerAdHolder constructor, so it refers only to the banner created
     * last.
     */
    public AdView bannerAdView;
    public Activity activity;
    public List<MediaInfo> videos;
    /**
     * The ad requested by the latest bind of the native row; the next bind destroys it before
     * replacing it.
     */
    public NativeAd nativeAd;
    public NativeAdLayout adContainer;
    public LinearLayout nativeAdView;

    public VideoAdapter(Activity activity, List<MediaInfo> videos) {
        this.activity = activity;
        this.videos = videos;

    }

    // null entries in the list are ad slots
    @Override
    public int getItemViewType(int position) {
        if (videos.get(position) == null) {
            // Example: in a list with nulls at indexes 3 and 10, position 3 becomes the native row
            // and position 10 a banner row.
            if (position == 3) {
                return 3;
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than 1, 2 or 3, none of which getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            holder = new VideoViewHolder(inflater.inflate(R.layout.video_item, parent, false));
        } else if (viewType == 2) {
            holder = new BannerAdHolder(inflater.inflate(R.layout.list_item_admob, parent, false));
        } else if (viewType == 3) {
            holder = new NativeAdHolder(inflater.inflate(R.layout.list_item_admob1, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the type the holder was created for, so the cast below always matches the holder
        // class made in onCreateViewHolder.
        int viewType = holder.getItemViewType();
        if (viewType == 1) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            MediaInfo video = videos.get(position);
            videoViewHolder.titleView.setText(video.title);
            videoViewHolder.durationView.setText(video.duration);
            videoViewHolder.resolutionView.setText(video.resolution);
            // video.path is handed to scanFile as a File and to Glide as the thumbnail
            // source.
            File imgFile = new File(video.path);
            // Called on every bind, so scrolling a row back into view calls it again for the same
            // file.
            MediaUtils.scanFile(activity, imgFile);
            Glide.with(activity)
                    .load(video.path)
                    .placeholder(R.drawable.videothumb)
                    .into(videoViewHolder.thumbnailView);

            boolean played = false;
            if (selectedItems.get(position, false)) {
                videoViewHolder.itemLayout.setBackgroundResource(R.drawable.selected_item);
            } else {
                videoViewHolder.itemLayout.setBackgroundResource(R.color.white);
            }
            // Played state is looked up by the video's id as a string, the same key
            // VideoFragment passes to setPlayed.
            played = MediaUtils.isPlayed(activity, "" + video.id);
            // The badge is hidden on every bind so a reused row drops it, then shown again for a
            // video not yet played.
            videoViewHolder.newBadgeView.setVisibility(View.GONE);
            if (played)
                return;
            videoViewHolder.newBadgeView.setVisibility(View.VISIBLE);

        } else if (viewType == 2) {
            BannerAdHolder bannerHolder = (BannerAdHolder) holder;
            // The network is checked at bind time, so a row bound while offline stays hidden until
            // it is bound again.
            if (isNetworkAvailable()) {
                bannerHolder.adContainer.setVisibility(View.VISIBLE);
                // Each holder loads its own AdView; the shared bannerAdView is only the most
                // recently created one.
                bannerHolder.adView.loadAd();
            } else {
                bannerHolder.adContainer.setVisibility(View.GONE);
            }
        } else if (viewType == 3) {
            NativeAdHolder nativeHolder = (NativeAdHolder) holder;
            if (isNetworkAvailable()) {
                nativeHolder.adContainer.setVisibility(View.VISIBLE);
                // Every bind of the native row destroys the previous ad and requests a new one, and
                // the field keeps only the latest one. The listener receives this adapter.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = new NativeAd(activity, activity.getResources().getString(R.string.fb_native));
                nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdLoadListener(this)).build());
            } else {
                nativeHolder.adContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        // Null ad slots are counted too, so adapter positions equal list indexes including the
        // ads.
        return videos.size();
    }

    /**
     * Looks up the row's views once in the constructor so that binding does no findViewById calls.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView newBadgeView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.video_item);
            titleView = itemView.findViewById(R.id.tv_title);
            durationView = itemView.findViewById(R.id.tv_duration);
            resolutionView = itemView.findViewById(R.id.tv_resolution);
            thumbnailView = itemView.findViewById(R.id.iv_video_thumb);
            newBadgeView = itemView.findViewById(R.id.tv_title_new);
        }

        public LinearLayout itemLayout;
        public TextView titleView, durationView, resolutionView;
        public ImageView thumbnailView;
    }

    /**
     * Not static because the constructor needs the adapter's activity and writes bannerAdView.
     */
    public class BannerAdHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adContainer;
        public AdView adView;

        public BannerAdHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.adsize);
            // Each holder creates its own 50dp-tall banner and adds it to the layout's adView
            // container; a recycled holder keeps that banner, so there is one AdView per holder
            // instance.
            bannerAdView = new AdView(activity, activity.getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            adView = bannerAdView;
            LinearLayout adContainers = itemView.findViewById(R.id.adView);
            adContainers.addView(bannerAdView);
        }
    }

    public class NativeAdHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adContainer;

        public NativeAdHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.adsize);
        }
    }

    /**
     * True only when there is an active network that is connected or connecting; with no active
     * network the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
