package videoplayer.saxplayer.video.player.sr;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Test support: the host's media provider ("media" authority), holding one video row per file a
 * test writes to disk, and answering queries with SQL as the host's database would.
 */
public class MediaStoreRows extends ContentProvider {
    public static SQLiteDatabase db;
    /** The cursor of the latest query, for a test to see whether the app closed it. */
    public static Cursor lastQuery;

    public static void register() {
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
    }

    /** Writes the file and its row; date_added is the id, so a larger id is newer. */
    public static File add(File dir, String name, long id) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[(int) id]);
        }
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("_display_name", name);
        row.put("title", name.substring(0, name.lastIndexOf('.')));
        row.put("date_added", id);
        row.put("duration", 65000);
        row.put("resolution", "1280x720");
        row.put("_size", file.length());
        row.put("_data", file.getPath());
        row.put("mime_type", "video/mp4");
        db.insert("video", null, row);
        return file;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _display_name TEXT, title TEXT,"
                + " date_added INTEGER, duration INTEGER, resolution TEXT, _size INTEGER, _data TEXT,"
                + " mime_type TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return lastQuery = db.query("video", projection, selection, args, null, null, sort);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
