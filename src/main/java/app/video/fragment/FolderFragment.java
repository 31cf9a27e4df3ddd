/*
 * Lists video folders in a one-column RecyclerView with pull-to-refresh and opens a tapped folder
 * in VideoListActivity. loadFolders reads the folders from FolderLoader on a background thread,
 * sorts them by name and copies them into rows with a null ad slot before every sixth folder
 * starting at the fourth. Back on the main thread it swaps those rows into folders and attaches a
 * new FolderListAdapter. Taps reach onClick through FolderTapListener, which gets every touch from
 * the RecyclerView's interception hook. onRefresh starts FolderScanTask, whose completion calls
 * loadFolders again.
 */
package app.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.model.ItemKey;
import app.media.model.MediaInfo;
import app.player.FolderLoader;
import app.player.adapter.FolderListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import videoplayer.player5k.mediaplayer5k.new2021.R;
import videoplayer.saxplayer.video.player.sr.appData.VideoListActivity;

public class FolderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerView.OnItemTouchListener, View.OnClickListener {
    public Context context;
    public View rootView;
    public RecyclerView recyclerView;
    public FolderListAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public GestureDetectorCompat gestureDetector;
    /**
     * Displayed rows including null ad slots; the same list instance is cleared and refilled on
     * each load rather than replaced.
     */
    public List<ItemKey> folders = new ArrayList<ItemKey>();
    /**
     * Folders as FolderLoader returns them, without ad slots.
     */
    public List<ItemKey> scannedFolders = new ArrayList<ItemKey>();
    /**
     * Static, so the last loaded video list outlives this fragment instance; it is written from
     * the background thread in loadFolders.
     */
    public static List<MediaInfo> allVideosCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_folder, container, false);
        context = container.getContext();
        // Started before recyclerView is assigned; this works because onPostExecute, which uses
        // recyclerView, is posted to the main thread and so runs only after onCreateView has
        // returned.
        loadFolders(false);
        recyclerView = rootView.findViewById(R.id.folderList);
        // A span count of 1 lays the rows out as a single column.
        recyclerView.setLayoutManager( new GridLayoutManager(context, 1));
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new FolderTapListener(this));

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        // Posted so it runs after the view is laid out, leaving the refresh indicator off.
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

        // Every event goes to the gesture detector, but returning false lets the RecyclerView keep
        // scrolling and its children keep receiving touches.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public static class FolderTapListener extends GestureDetector.SimpleOnGestureListener {
        public final FolderFragment fragment;

        private FolderTapListener(FolderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // findChildViewUnder returns null when the tap is outside every row; onClick ignores
            // null.
            fragment.onClick(fragment.recyclerView.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }
    }

    @Override
    public void onRefresh() {
        // Turned on here, then switched off by FolderScanTask.onPreExecute, which execute runs at
        // once on this thread, and switched off again at the end of this method.
        swipeRefresh.setRefreshing(true);
        scannedFolders.clear();
        folders.clear();
        FolderLoader folderLoader = new FolderLoader(context);
        folderLoader.getVideos();
        // This sorted list is replaced by loadFolders' own when FolderScanTask finishes.
        scannedFolders = folderLoader.getFolders();
        ArrayList<String> folderList = new ArrayList<String>();
        // An empty folder list is handed to FolderLoader.scan; when the scan finishes,
        // onPostExecute reloads the rows through loadFolders.
        new FolderScanTask(this).execute(folderList);
        // Sorted by name, so every folder needs a non-null name.
        Collections.sort(scannedFolders, new Comparator<ItemKey>() {
            @Override
            public int compare(ItemKey o1, ItemKey o2) {
                return o1.name.compareTo(o2.name);
            }
        });
        // The first load may not have attached an adapter yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Not static, so doInBackground reads the fragment's context and onPostExecute calls the
     * fragment's loadFolders.
     */
    public class FolderScanTask extends AsyncTask<List<String>, Void, Void> {
        public final FolderFragment fragment;

        @Override
        protected void onPreExecute() {
            fragment.swipeRefresh.setRefreshing(false);
        }

        @Override
        protected Void doInBackground(List<String>... params) {
            FolderLoader folderLoader = new FolderLoader(context);
            folderLoader.scan(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            loadFolders(true);
            fragment.swipeRefresh.setRefreshing(false);
        }

        public FolderScanTask(FolderFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            v.playSoundEffect(SoundEffectConstants.CLICK);
        }
        // A tap on a view whose id is not folder_item opens nothing.
        if (v != null && v.getId() == R.id.folder_item) {
            int position = recyclerView.getChildAdapterPosition(v);
            Intent intent = new Intent(context, VideoListActivity.class);
            // The position counts ad slots.
            intent.putExtra("folder_path", folders.get(position).path);
            intent.putExtra("folder_name", folders.get(position).name);
            // The position sent still includes the ad slots above the folder.
            intent.putExtra("folder_position", position);
            context.startActivity(intent);
            recyclerView.getLayoutManager().requestLayout();
        }
    }

    public void loadFolders(boolean loadAnyway) {
        // The rows are built in the background into a new list; the displayed list is swapped for
        // them on the main thread in onPostExecute.
        new AsyncTask<Boolean, Void, Void>() {
            List<ItemKey> scanned;
            final List<ItemKey> rows = new ArrayList<ItemKey>();

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Boolean... params) {
                boolean loadAnyway = params[0];
                FolderLoader folderLoader = new FolderLoader(context);
                allVideosCache = folderLoader.getVideos();
                scanned = folderLoader.getFolders();
                // Same ordering as onRefresh: by name.
                Collections.sort(scanned, new FolderNameComparator());

                // Example with 10 folders: rows are F0 F1 F2 null F3 F4 F5 F6 F7 F8 null F9, so ad
                // slots sit at indexes 3 and 10 and F3 is at position 4.
                for (int i = 0; i < scanned.size(); i++) {
                    // Each folder is copied into a new ItemKey, so the rows share no objects with
                    // scanned.
                    ItemKey folder = new ItemKey();
                    // a null entry marks an ad slot
                    if (i != 0 && i % 6 == 3) {
                        rows.add(null);
                    }
                    folder.updatedAt = scanned.get(i).updatedAt;
                    folder.createdAt = scanned.get(i).createdAt;
                    folder.path = scanned.get(i).path;
                    folder.selected = scanned.get(i).selected;
                    folder.name = scanned.get(i).name;
                    rows.add(folder);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                // Runs on the main thread, so folders changes only there and never while a
                // background thread is building rows.
                scannedFolders = scanned;
                folders.clear();
                folders.addAll(rows);
                adapter = new FolderListAdapter(getActivity(), folders);
                recyclerView.setAdapter(adapter);
            }
        }.execute(loadAnyway);
    }

}
