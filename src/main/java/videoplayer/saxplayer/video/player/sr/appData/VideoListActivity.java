/*
 * Lists the videos of one folder and opens the player for the tapped one. onCreate reads the
 * folder path and name from the intent. With a path it queries MediaStore and keeps only files
 * directly inside that folder; without one it reuses VideoFolderActivity.allVideos. Each video is
 * copied into a new MediaInfo in videoItems, with null entries mixed in, and that list backs a
 * VideoAdapter. Touches on the RecyclerView go to a gesture detector whose confirmed single tap
 * calls onClick with the row under the finger. onClick then sends the whole list and the row's
 * position to VideoPlayerActivity.
 */
package videoplayer.saxplayer.video.player.sr.appData;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.MediaUtils;

import app.player.FolderLoader;

import app.player.adapter.VideoAdapter;

import app.media.model.MediaInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import videoplayer.player5k.mediaplayer5k.new2021.R;

public class VideoListActivity extends AppCompatActivity implements RecyclerView.OnItemTouchListener, View.OnClickListener {
    public RecyclerView videoRecycler;
    /**
     * Backs the adapter, so its indexes are adapter positions. It holds the null entries added in
     * onCreate as well as copies of the videos.
     */
    public List<MediaInfo> videoItems = new ArrayList<>();
    /**
     * Source videos for the folder, replaced in onCreate either by the query result or by the
     * shared static list.
     */
    public List<MediaInfo> folderVideos;
    /**
     * Created at the end of onCreate. onInterceptTouchEvent passes it every touch on the list.
     */
    public GestureDetectorCompat gestureDetector;
    /**
     * Compared against File.getParent() of each row, so it must match that form, with no trailing
     * separator, for any video to be kept.
     */
    public String folderPath;
    public String folderName;

    public VideoListActivity() {
        folderVideos = new ArrayList<>();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Every touch goes to the detector for tap recognition. Returning false leaves scrolling and
     * the child views to handle the event as usual.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_list);
        ImageView backButton = findViewById(R.id.back2);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Both extras may be absent; a null folder_path selects the shared list below.
        this.folderPath = getIntent().getStringExtra("folder_path");
        this.folderName = getIntent().getStringExtra("folder_name");
        getIntent().getIntExtra("folder_position", 0);
        ((TextView) findViewById(R.id.iv_folder_name)).setText(this.folderName);
        this.videoRecycler = findViewById(R.id.rv_videos);
        if (this.folderPath != null) {
            FolderLoader folderLoader = new FolderLoader(this);
            ArrayList<MediaInfo> list = new ArrayList<>();
            // videos under the folder path, newest first; only direct children are kept below
            Cursor cursor = folderLoader.context.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, folderLoader.projection, "_data Like ?",
                            new String[]{this.folderPath + "%"}, "date_added DESC");
            assert cursor != null;
            while (cursor.moveToNext()) {
                // LIKE with path% also matches subfolders and sibling folders that share the
                // prefix. With folder /sdcard/Movies, both /sdcard/Movies/Trips/a.mp4 and
                // /sdcard/MoviesOld/b.mp4 pass the query, but their parents differ, so only files
                // such as /sdcard/Movies/c.mp4 are kept. The comparison ignores case.
                if (new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).getParent().equalsIgnoreCase(this.folderPath)) {
                    MediaInfo video = new MediaInfo(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_id"))),
                            cursor.getString(cursor.getColumnIndexOrThrow("_display_name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("title")),
                            MediaUtils.formatDate(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("date_added"))) * 1000L),
                            MediaUtils.formatDuration(cursor.getString(cursor.getColumnIndexOrThrow("duration"))),
                            cursor.getString(cursor.getColumnIndexOrThrow("resolution")),
                            Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_size"))),
                            cursor.getString(cursor.getColumnIndexOrThrow("_data")));
                    // The rest of the code reads these fields. id holds _id and keys the
                    // watched flag and saved position.
                    video.id = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
                    video.displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    video.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    // MediaStore stores date_added in seconds, so it is scaled to milliseconds
                    // before formatting.
                    video.dateAdded = MediaUtils.formatDate(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("date_added"))) * 1000L);
                    video.duration = MediaUtils.formatDuration(cursor.getString(cursor.getColumnIndexOrThrow("duration")));
                    video.resolution = cursor.getString(cursor.getColumnIndexOrThrow("resolution"));
                    video.size = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_size")));
                    video.formattedSize = MediaUtils.formatSize(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_size"))), false);
                    video.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    video.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
                    list.add(video);
                }
            }
            cursor.close();
            this.folderVideos = list;
        } else {
            // No query here: folderVideos becomes the same list object as
            // VideoFolderActivity.allVideos and is only read below.
            this.folderVideos = VideoFolderActivity.allVideos;
        }
        // With 10 videos, nulls are added before i = 3 and i = 9, giving 12 entries: videos 0 to
        // 2, null, videos 3 to 8, null, video 9. After the first null, positions in videoItems
        // therefore run ahead of the indexes in folderVideos.
        for (int i = 0; i < this.folderVideos.size(); i++) {
            // Each video gets a fresh object, so the list handed on holds new MediaInfo instances
            // rather than the folderVideos entries.
            MediaInfo item = new MediaInfo();
            // an empty slot at every sixth position, starting with the fourth
            if (i != 0 && i % 6 == 3) {
                this.videoItems.add(null);
            }
            // Only these ten fields are carried over. The player reads path, title and id.
            item.id = this.folderVideos.get(i).id;
            item.path = this.folderVideos.get(i).path;
            item.dateAdded = this.folderVideos.get(i).dateAdded;
            item.duration = this.folderVideos.get(i).duration;
            item.mimeType = this.folderVideos.get(i).mimeType;
            item.displayName = this.folderVideos.get(i).displayName;
            item.resolution = this.folderVideos.get(i).resolution;
            item.size = this.folderVideos.get(i).size;
            item.formattedSize = this.folderVideos.get(i).formattedSize;
            item.title = this.folderVideos.get(i).title;
            this.videoItems.add(item);
        }
        VideoAdapter videoAdapter = new VideoAdapter(this, this.videoItems);
        this.videoRecycler.setAdapter(videoAdapter);
        this.videoRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This activity is both the touch listener and, through GestureListener, the click target
        // for rows.
        this.videoRecycler.addOnItemTouchListener(this);
        this.gestureDetector = new GestureDetectorCompat(this, new GestureListener(this));
    }

    @Override
    public void onClick(View view) {
        // findChildViewUnder gives null when the tap lands outside any row, and the id check
        // ignores other views.
        if (view != null && view.getId() == R.id.video_item) {
            // The position counts the null entries, so it matches the index into videoItems. A
            // negative value means the view has no adapter position.
            int position = this.videoRecycler.getChildAdapterPosition(view);
            if (position >= 0) {
                // Playback starts only when the app may modify system settings. Without that, the
                // system screen for granting it opens for this package, a toast explains, and
                // nothing plays; the user has to tap the row again.
                if (Settings.System.canWrite(this)) {
                    Intent intent = new Intent(this, VideoPlayerActivity.class);
                    if (this.videoItems.get(position).path != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("video_index", position);
                        // The full list, null entries included, is sent with the tapped index, so
                        // the player steps through the same sequence. The cast relies on the list
                        // being an ArrayList.
                        bundle.putSerializable("video_list", (Serializable) this.videoItems);
                        intent.putExtra("video_info", bundle);
                        startActivity(intent);
                        // The video is marked as watched under its id once the player has been
                        // launched.
                        MediaUtils.setPlayed(this, true, "" + this.videoItems.get(position).id);
                        return;
                    }
                    return;
                }
                Intent settingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(settingsIntent);
                Toast.makeText(this, "Please allow this permission after access video player", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Static, so it reaches the activity only through the field set in its constructor.
     */
    public static class GestureListener extends GestureDetector.SimpleOnGestureListener {

        public final VideoListActivity activity;

        public GestureListener(VideoListActivity videoListActivity) {
            this.activity = videoListActivity;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // Runs only after the double-tap timeout passes without a second tap, so a double tap
            // opens nothing. The view found may be null.
            this.activity.onClick(this.activity.videoRecycler.findChildViewUnder(motionEvent.getX(), motionEvent.getY()));
            return super.onSingleTapConfirmed(motionEvent);
        }
    }
}
