/*
 * Lists all videos in a one-column RecyclerView with pull-to-refresh and opens a tapped video in
 * VideoPlayerActivity. loadVideos reads videos from FolderLoader on a background thread, sorts
 * them by displayName and copies them into rows with a null ad slot before every sixth video
 * starting at the fourth. Back on the main thread it swaps those rows into videos and attaches a
 * new VideoListAdapter. Taps reach onClick through VideoTapListener, fed by the RecyclerView's
 * interception hook. Opening a video requires the write-settings permission and marks the video
 * played through MediaUtils.
 */
package app.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.model.MediaInfo;
import app.player.FolderLoader;
import app.player.adapter.VideoListAdapter;
import app.util.MediaUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import videoplayer.player5k.mediaplayer5k.new2021.R;
import videoplayer.saxplayer.video.player.sr.appData.VideoPlayerActivity;

public class VideoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerView.OnItemTouchListener, View.OnClickListener {
    public Context context;
    public View rootView;
    public RecyclerView recyclerView;
    public VideoListAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Displayed rows including null ad slots; the whole list, nulls included, is sent to the
     * player.
     */
    public List<MediaInfo> videos = new ArrayList<MediaInfo>();
    /**
     * Videos as FolderLoader returns them, without ad slots.
     */
    public List<MediaInfo> scannedVideos = new ArrayList<MediaInfo>();
    public GestureDetectorCompat gestureDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_videos, container, false);
        context = container.getContext();
        // Started before recyclerView is assigned; onPostExecute runs on the main thread after
        // onCreateView returns, so recyclerView is set by then.
        loadVideos(false);
        recyclerView = rootView.findViewById(R.id.allVideoList);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new VideoTapListener(this));

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.post(new Runnable() {
                              @Override
                              public void run() {
                                  swipeRefresh.setRefreshing(false);
                              }
                          }
        );
        return rootView;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // Every event goes to the gesture detector, but returning false leaves scrolling and child
        // touches to the RecyclerView.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public static class VideoTapListener extends GestureDetector.SimpleOnGestureListener {
        public final VideoFragment fragment;

        private VideoTapListener(VideoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap outside every row yields null, which onClick ignores.
            fragment.onClick(fragment.recyclerView.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }
    }

    @Override
    public void onRefresh() {
        scannedVideos.clear();
        FolderLoader folderLoader = new FolderLoader(context);
        List<MediaInfo> loaded = folderLoader.getVideos();
        ArrayList<String> folderList = new ArrayList<String>();
        // execute runs VideoScanTask.onPreExecute synchronously, so the indicator is first turned
        // off there and then on by the next line; it goes off again in onPostExecute once the scan
        // finishes.
        new VideoScanTask(this).execute(folderList);
        swipeRefresh.setRefreshing(true);
        // This sorted list is replaced by loadVideos' own when VideoScanTask finishes.
        scannedVideos.addAll(loaded);
        // The first load may not have attached an adapter yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Collections.sort(scannedVideos, new Comparator<MediaInfo>() {
            @Override
            public int compare(MediaInfo o1, MediaInfo o2) {
                return o1.displayName.compareTo(o2.displayName);
            }
        });
    }

    /**
     * Not static, so doInBackground reads the fragment's context and onPostExecute calls the
     * fragment's loadVideos.
     */
    public class VideoScanTask extends AsyncTask<List<String>, Void, Void> {
        public final VideoFragment fragment;

        @Override
        protected void onPreExecute() {
            fragment.swipeRefresh.setRefreshing(false);
        }

        @Override
        protected Void doInBackground(List<String>... params) {
            FolderLoader folderLoader = new FolderLoader(context);
            // An empty folder list is handed to FolderLoader.scan; the reload happens only after
            // it returns.
            folderLoader.scan(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            loadVideos(true);
            fragment.swipeRefresh.setRefreshing(false);
        }

        public VideoScanTask(VideoFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            v.playSoundEffect(SoundEffectConstants.CLICK);
        }
        if (v != null && v.getId() == R.id.video_item) {
            int position = recyclerView.getChildAdapterPosition(v);
            // getChildAdapterPosition returns -1 (NO_POSITION) for a view that is not bound to a
            // position; such a tap opens nothing.
            if (position >= 0) {
                // Without the write-settings permission the system screen for granting it to this
                // package opens instead, together with a toast.
                if (Settings.System.canWrite(context)) {
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    // Items whose path is null are not opened.
                    if (videos.get(position).path != null) {
                        Bundle bundle = new Bundle();
                        // The index counts ad slots and matches the list sent with it, so the
                        // player looks up the same entry.
                        bundle.putInt("video_index", position);
                        // The cast works because videos is always the ArrayList created in its
                        // declaration and refilled in place.
                        bundle.putSerializable("video_list", (Serializable) videos);
                        intent.putExtra("video_info", bundle);
                        context.startActivity(intent);
                        // The video is marked played under its id string, the key
                        // VideoAdapter reads back through isPlayed.
                        MediaUtils.setPlayed(context, true, "" + videos.get(position).id);
                    }
                }else {
                    Intent settingsIntent = new Intent(android.provider.Settings
                            .ACTION_MANAGE_WRITE_SETTINGS);
                    settingsIntent.setData(Uri.parse("package:" + context.getPackageName()));
                    startActivity(settingsIntent);
                    Toast.makeText(context,"Please allow this permission after access video player", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void loadVideos(boolean loadAnyway) {
        // The rows are built in the background into a new list; the displayed list is swapped for
        // them on the main thread in onPostExecute.
        new AsyncTask<Boolean, Void, Void>() {
            List<MediaInfo> scanned;
            final List<MediaInfo> rows = new ArrayList<MediaInfo>();

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Boolean... params) {
                boolean loadAnyway = params[0];
                FolderLoader folderLoader = new FolderLoader(context);
                scanned = folderLoader.getVideos();
                // Sorted by displayName, so every scanned video needs a non-null displayName.
                Collections.sort(scanned, new TitleComparator());
                // Example with 5 videos: rows are V0 V1 V2 null V3 V4, so V3 is at position 4; a
                // second slot would come before V9.
                for (int i = 0; i < scanned.size(); i++) {
                    // Each video is copied into a new MediaInfo, so the rows share no objects with
                    // scanned.
                    MediaInfo model = new MediaInfo();
                    // a null entry marks an ad slot
                    if (i != 0 && i % 6 == 3){
                         rows.add(null);
                    }
                    model.id = scanned.get(i).id;
                    model.path = scanned.get(i).path;
                    model.dateAdded = scanned.get(i).dateAdded;
                    model.duration = scanned.get(i).duration;
                    model.mimeType = scanned.get(i).mimeType;
                    model.displayName = scanned.get(i).displayName;
                    model.resolution = scanned.get(i).resolution;
                    model.size = scanned.get(i).size;
                    model.formattedSize = scanned.get(i).formattedSize;
                    model.title = scanned.get(i).title;
                    rows.add(model);

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                // Runs on the main thread, so videos changes only there and never while the
                // background thread is building rows.
                scannedVideos = scanned;
                videos.clear();
                videos.addAll(rows);
                // A new adapter is created on every load, holding the same videos list instance.
                adapter = new VideoListAdapter(getActivity(), videos);
                recyclerView.setAdapter(adapter);
            }

           // compareTo is case-sensitive, so "Zoo" sorts before "apple".
           class TitleComparator implements Comparator<MediaInfo> {
                @Override
                public int compare(MediaInfo o1, MediaInfo o2) {
                    return o1.displayName.compareTo(o2.displayName);
                }
            }
        }.execute(loadAnyway);
    }

}
