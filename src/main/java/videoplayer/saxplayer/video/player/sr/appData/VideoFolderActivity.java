/*
 * Lists video folders in a three-column grid with pull-to-refresh and opens the tapped folder's
 * video list. A GestureDetector fed from onInterceptTouchEvent spots single taps, and TapListener
 * hands the child view under the tap to onClick, which also serves as a plain click listener.
 * onRefresh reloads videos and folders through FolderLoader on the calling thread, refilling the
 * static allVideos and the folders list, and starts LoadFoldersTask, which loads again in the
 * background and then starts a FolderScanTask.
 */
package videoplayer.saxplayer.video.player.sr.appData;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.player.FolderLoader;
import app.player.FolderScanTask;
import app.player.adapter.FolderListAdapter;
import app.media.model.ItemKey;
import app.media.model.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import videoplayer.player5k.mediaplayer5k.new2021.R;

public class VideoFolderActivity extends AppCompatActivity     implements SwipeRefreshLayout.OnRefreshListener, RecyclerView.OnItemTouchListener , View.OnClickListener {
    /**
     * Static, so one list is shared by every instance of this activity and replaced on each
     * refresh.
     */
    public static List<MediaInfo> allVideos = new ArrayList();
    public FolderListAdapter folderAdapter;
    public ImageView gridListToggle;
    public GridLayoutManager gridLayoutManager;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView folderList;
    public GestureDetectorCompat gestureDetector;
    public List<ItemKey> folders = new ArrayList();
    public boolean initialLoad = true;

    public static class TapListener extends GestureDetector.SimpleOnGestureListener {
        public final VideoFolderActivity activity;

        public TapListener(VideoFolderActivity folderActivity) {
            this.activity = folderActivity;
        }

        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // onClick ignores the tap when the view from folderList.findChildViewUnder is null or
            // is not a folder item.
            this.activity.onClick(this.activity.folderList.findChildViewUnder(motionEvent.getX(), motionEvent.getY()));
            return super.onSingleTapConfirmed(motionEvent);
        }
    }



    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

    public void onRefresh() {
        // Cleared first so a refresh replaces the folders instead of adding to them.
        this.folders.clear();
        FolderLoader folderLoader = new FolderLoader(this);
        allVideos = folderLoader.getVideos();
        List<ItemKey> loaded = folderLoader.getFolders();
        // AsyncTask.execute runs onPreExecute right here, turning the spinner off; the next line
        // turns it back on until onPostExecute.
        new LoadFoldersTask(this).execute(new List[]{new ArrayList()});
        this.swipeRefresh.setRefreshing(true);
        this.folders.addAll(loaded);
        // The first load may not have attached an adapter yet.
        if (this.folderAdapter != null) {
            this.folderAdapter.notifyDataSetChanged();
        }
        // Sorts by name with String.compareTo, so ordering is case-sensitive and a null name throws.
        Collections.sort(this.folders, new Comparator<ItemKey>() {
            public int compare(ItemKey item, ItemKey other) {
                return item.name.compareTo(other.name);
            }
        });
    }



    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        this.gestureDetector.onTouchEvent(motionEvent);
        // Returning false leaves scrolling and item touches to the RecyclerView; the detector only
        // watches.
        return false;
    }

    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    /**
     * The stored activity and the enclosing VideoFolderActivity.this are the same object when
     * started from onRefresh.
     */
    public class LoadFoldersTask extends AsyncTask<List< MediaInfo >,Void,Void> {
        public final VideoFolderActivity  activity;

        @Override
        public void onPreExecute() {
            activity.swipeRefresh.setRefreshing(false);
        }

        @Override
        public Void doInBackground(List<MediaInfo>... params) {

            // Fills params[0], the fresh empty list onRefresh passes, on a background thread.
            new FolderLoader(VideoFolderActivity.this).loadVideos(params[0]);
            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Back on the UI thread; onCreate starts its own FolderScanTask with false, while this
            // one passes true.
            new FolderScanTask(VideoFolderActivity.this).execute(true);
            activity.swipeRefresh.setRefreshing(false);
        }

        public LoadFoldersTask(VideoFolderActivity folderActivity) {
            activity=folderActivity;
        }
    }

    /**
     * The sound plays for any non-null view, but only a folder_item opens a folder.
     */
    public void onClick(View view) {
        if (view != null) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
        }
        if (view != null && view.getId() == R.id.folder_item) {
            // The adapter position indexes folders, so the adapter must show them in that list's
            // order; NO_POSITION (-1) for an unbound view makes folders.get throw
            // IndexOutOfBoundsException.
            int position = this.folderList.getChildAdapterPosition(view);
            Intent intent = new Intent(this, VideoListActivity.class);
            intent.putExtra("folder_path", this.folders.get(position).path);
            intent.putExtra("folder_name", this.folders.get(position).name);
            intent.putExtra("folder_position", position);
            startActivity(intent);
            folderList.getLayoutManager().requestLayout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_video_folder);

        ImageView backButton = findViewById(R.id.back1);



        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        new FolderScanTask( this).execute(false);
        folderList = findViewById(R.id.rv_folders);
        gridListToggle = findViewById(R.id.imgGridList);
        gridLayoutManager = new GridLayoutManager(this, 3);
        folderList.setLayoutManager(gridLayoutManager);

        // Declares that item changes never alter the RecyclerView's own size, so it skips a full
        // relayout on them.
        folderList.setHasFixedSize(true);
        folderList.addOnItemTouchListener(this);
        // Created in the same onCreate pass as the touch registration, before any touch can
        // arrive, because onInterceptTouchEvent uses it without a null check.
        gestureDetector = new GestureDetectorCompat(this, new TapListener(this));
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        // Posted so it runs after the view is attached, making sure the spinner starts hidden.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                VideoFolderActivity.this.swipeRefresh.setRefreshing(false);
            }
        });
    }
}
