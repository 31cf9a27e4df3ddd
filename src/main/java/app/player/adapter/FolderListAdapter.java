/*
 * Shows folders in a RecyclerView in which null list entries stand for ad rows. getItemViewType
 * sorts each position into a folder row, a banner row or the native row, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills it: folder rows count video
 * files on disk at bind time, banner rows load their own banner, and the native row starts a load
 * that FolderNativeAdListener later draws into the activity's view tree. The listener shares this
 * adapter's public fields, reading nativeAd to tell which load is current and writing adContainer
 * and nativeAdView back.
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

import app.media.model.ItemKey;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

import java.io.File;
import java.util.List;

import videoplayer.player5k.mediaplayer5k.new2021.R;

/**
 * Folder list in which a null entry marks an ad row, with the latest banner view and native ad
 * held in public fields.
 */
public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null entries are ad placeholders and every other entry is drawn as a folder row. The
     * constructor stores the caller's list itself, and each call reads it by position.
     */
    public List<ItemKey> folders;
    public Activity activity;
    public NativeAdLayout adContainer;
    /**
     * Replaced on each native-row bind while connected; FolderNativeAdListener compares its loaded
     * ad against this by identity to drop results of older loads.
     */
    public NativeAd nativeAd;
    public LinearLayout nativeAdView;
    /**
     * Overwritten by every FolderBannerAdHolder constructor, so it refers only to the banner of
     * the most recently created holder.
     */
    public AdView bannerAdView;

    /**
     * Selection flags keyed by adapter position; a position never set reads as false and gets the
     * plain white background.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();

    public FolderListAdapter(Activity activity, List<ItemKey> folders) {
        this.activity = activity;
        this.folders = folders;
    }

    @Override
    public int getItemCount() {
        // Ad placeholders count as rows, so this is the full list size including null entries.
        return folders.size();
    }

    // View types: 1 = folder item, 2 = banner ad, 3 = native ad
    @Override
    public int getItemViewType(int position) {
        // Example: for [A, null, B, null], positions 0 and 2 give 1, position 1 gives 2 and
        // position 3 gives 3. A folder at position 3 is still type 1, so only a null entry at
        // exactly position 3 becomes the native row.
        if (folders.get(position) != null) {
            return 1;
        }
        else {
            if(position!=3) {
                return 2;
            }
            else {
                return 3;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.folder_item, parent, false);
            holder = new FolderViewHolder(view);
        } else if (viewType == 2) {
            View v = inflater.inflate(R.layout.list_item_admob, parent, false);
            holder = new FolderBannerAdHolder(v);
        }else if (viewType == 3) {
            View v = inflater.inflate(R.layout.list_item_admob1, parent, false);
            holder = new FolderAdPlaceholderHolder(v);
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
                FolderViewHolder folderHolder = (FolderViewHolder) holder;
                ItemKey folder = folders.get(position);
                // A folder whose name is exactly "0" is labelled Internal Storage instead of by
                // its name.
                if (!folder.name.equals("0")) {
                    String name = folder.name;
                    try {
                        // Upper-cases only the first character, e.g. "movies" becomes "Movies";
                        // the length check keeps an empty name away from substring.
                        if (name.length() > 0)  name = name.substring(0, 1).toUpperCase() + name.substring(1);

                    } catch ( Exception e ) { e.printStackTrace(); }
                    folderHolder.nameText.setText(name);
                } else {
                    folderHolder.nameText.setText("Internal Storage");
                }
                // The count is read from disk on every bind, so it reflects the folder's current
                // contents at the cost of a directory listing each time the row is shown.
                File file = new File(folder.path);
                File singleFile = null;
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    // listFiles gives null when the path cannot be listed; treating that as an
                    // empty array makes the row show "0 Videos".
                    if (files == null) {
                        files = new File[0];
                    }
                    int videoFiles = 0;
                    for (int i = 0; i < files.length; i++) {
                        singleFile = files[i];
                        String name = singleFile.getName();
                        // Matching is by exact, case-sensitive suffix: "a.mp4", "b.MP4" and
                        // "c.avi" count, while "d.MKV" and "e.webm" do not, so a folder holding
                        // those five files shows 3 Videos.
                        if (name.endsWith(".mp4") || name.endsWith(".MP4") || name.endsWith(".WEBM") || name.endsWith(".mkv") || name.endsWith(".avi") || name.endsWith(".MPEG") || name.endsWith(".flv")) {
                            videoFiles++;
                        }
                    }
                    folderHolder.videoCountText.setText(videoFiles + " Videos");
                    // singleFile holds the last entry the loop visited, or null when the folder is
                    // empty.
                    Log.e("====", "fetchAllFolders: " + singleFile + " " +  videoFiles);
                }
                // The background is set on every bind, one way or the other, so a recycled row
                // cannot keep the highlight of the position it showed before.
                if(selectedItems.get(position, false)) {
                    folderHolder.itemLayout.setBackgroundResource(R.drawable.selected_item);
                }
                else {
                    folderHolder.itemLayout.setBackgroundResource(R.color.white);
                }
                // folder.selected is read here as the new-folder flag; the row's selection
                // highlight comes from selectedItems instead.
                boolean isNew = folder.selected;
                // Hidden on every bind so a reused row never keeps a badge; shown again for a new
                // folder.
                folderHolder.newBadge.setVisibility(View.GONE);
                if(isNew) {
                    folderHolder.newBadge.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            case 2 :
                FolderBannerAdHolder bannerAdHolder = (FolderBannerAdHolder) holder;
                // Connectivity is checked only at bind time, so a row keeps its shown or hidden
                // state until it is bound again.
                if(isNetworkConnected()){
                    bannerAdHolder.adContainer.setVisibility(View.VISIBLE);
                    // Each holder loads its own view; bannerAdView is only the most recently
                    // created one.
                    bannerAdHolder.adView.loadAd();
                }
                else {
                    // Without a network the whole row container is hidden and no banner load
                    // starts.
                    bannerAdHolder.adContainer.setVisibility(View.GONE);
                }

                break;
            case 3:
                FolderAdPlaceholderHolder nativeAdHolder = (FolderAdPlaceholderHolder) holder;
                if(isNetworkConnected()){
                    nativeAdHolder.adContainer.setVisibility(View.VISIBLE);
                    // Each bind destroys the previous NativeAd and makes a new one. The listener
                    // renders only when its loaded ad is this instance.
                    if (this.nativeAd != null) {
                        this.nativeAd.destroy();
                    }
                    this.nativeAd = new NativeAd(activity, activity.getResources().getString(R.string.fb_native));
                    // A fresh listener per load holds this adapter, so its callback compares
                    // against whichever ad is current when the result arrives.
                    FolderNativeAdListener nativeAdLoadListener = new FolderNativeAdListener(this);
                    nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdLoadListener).build());
                }
                else {
                    // No load starts here and the previous nativeAd is not destroyed; it stays in
                    // the field until a later connected bind replaces it.
                    nativeAdHolder.adContainer.setVisibility(View.GONE);
                }

                break;
        }
    }

    /**
     * Static because it touches nothing on the adapter; the four view lookups run once per holder,
     * not on each bind.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder{
        public TextView nameText;
        public TextView videoCountText;
        public RelativeLayout itemLayout;

        public ImageView newBadge;
        public FolderViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.folder_item_layout);
            nameText = itemView.findViewById(R.id.tv_folder_name);
            videoCountText = itemView.findViewById(R.id.tv_total_videos);
            newBadge = itemView.findViewById(R.id.tv_folder_new);
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a network that is still connecting already
        // counts as connected.
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Inner and non-static because its constructor reads activity and writes bannerAdView on the
     * enclosing adapter.
     */
    public class FolderBannerAdHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adContainer;
        public AdView adView;
        public FolderBannerAdHolder(View v) {
            super(v);
            // This field is the RelativeLayout used to show or hide the row; the local of the same
            // name below is a different view, the LinearLayout slot the banner is added to.
            adContainer = v.findViewById(R.id.adsize);
            // Each holder builds its own AdView, kept in adView, so every banner row that is bound
            // loads its own banner.
            bannerAdView = new AdView(activity, activity.getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            adView = bannerAdView;
            // Find the Ad Container
            LinearLayout adContainer = v.findViewById(R.id.adView);
            // Add the ad view to the item layout
            adContainer.addView(bannerAdView);
        }
    }

    /**
     * Holds only the row container for showing and hiding; the native ad content is placed by
     * FolderNativeAdListener, which finds its container by id through the activity.
     */
    public class FolderAdPlaceholderHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adContainer;
        public FolderAdPlaceholderHolder(View v) {
            super(v);
            adContainer = v.findViewById(R.id.adsize);
        }
    }

}
