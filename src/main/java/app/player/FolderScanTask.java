package app.player;

import android.os.AsyncTask;

import app.media.model.ItemKey;
import app.player.adapter.FolderListAdapter;
import app.video.fragment.FolderNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import videoplayer.saxplayer.video.player.sr.appData.VideoFolderActivity;

/**
 * Loads the folders for VideoFolderActivity's grid in the background, with a null ad slot before
 * every sixth folder from the fourth, as FolderFragment does.
 */
public class FolderScanTask extends AsyncTask<Boolean, Void, List<ItemKey>> {
    public final VideoFolderActivity activity;

    public FolderScanTask(VideoFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<ItemKey> doInBackground(Boolean... params) {
        FolderLoader folderLoader = new FolderLoader(activity);
        VideoFolderActivity.allVideos = folderLoader.getVideos();
        List<ItemKey> scannedFolders = folderLoader.getFolders();
        Collections.sort(scannedFolders, new FolderNameComparator());
        List<ItemKey> result = new ArrayList<ItemKey>();
        for (int i = 0; i < scannedFolders.size(); i++) {
            // a null entry marks an ad slot
            if (i != 0 && i % 6 == 3) {
                result.add(null);
            }
            result.add(scannedFolders.get(i));
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<ItemKey> result) {
        // The adapter shows activity.folders itself, so onClick's positions index the same list.
        activity.folders.clear();
        activity.folders.addAll(result);
        activity.folderAdapter = new FolderListAdapter(activity, activity.folders);
        activity.folderList.setAdapter(activity.folderAdapter);
    }
}
