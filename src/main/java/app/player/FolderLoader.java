package app.player;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import app.media.model.ItemKey;
import app.media.model.MediaInfo;
import app.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the device's videos from MediaStore and groups them by folder.
 */
public class FolderLoader {
    public Context context;
    /**
     * The MediaStore columns a video row is built from; VideoListActivity runs its own query with
     * them too.
     */
    public String[] projection = {"_id", "_display_name", "title", "date_added", "duration",
            "resolution", "_size", "_data", "mime_type"};

    public FolderLoader(Context context) {
        this.context = context;
    }

    /**
     * All videos, newest first. Fields hold the columns as VideoListActivity maps them.
     */
    public List<MediaInfo> getVideos() {
        List<MediaInfo> list = new ArrayList<MediaInfo>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, "date_added DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaInfo video = new MediaInfo();
                video.id = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
                video.displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                video.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                // date_added is in seconds.
                video.dateAdded = MediaUtils.formatDate(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("date_added"))) * 1000L);
                video.duration = MediaUtils.formatDuration(cursor.getString(cursor.getColumnIndexOrThrow("duration")));
                video.resolution = cursor.getString(cursor.getColumnIndexOrThrow("resolution"));
                video.size = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_size")));
                video.formattedSize = MediaUtils.formatSize(video.size, false);
                video.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                video.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
                list.add(video);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * One entry per folder that holds a video, in the order the videos came.
     */
    public List<ItemKey> getFolders() {
        Set<String> paths = new LinkedHashSet<String>();
        for (MediaInfo video : getVideos()) {
            File parent = new File(video.path).getParentFile();
            if (parent != null) {
                paths.add(parent.getPath());
            }
        }
        List<ItemKey> folders = new ArrayList<ItemKey>();
        for (String path : paths) {
            ItemKey folder = new ItemKey();
            folder.path = path;
            folder.name = new File(path).getName();
            folders.add(folder);
        }
        return folders;
    }

    /**
     * Asks the media scanner to (re)read the given paths.
     */
    public void scan(List<String> paths) {
        MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
    }

    /**
     * Fills the given list with all videos.
     */
    public void loadVideos(List<MediaInfo> list) {
        list.addAll(getVideos());
    }
}
