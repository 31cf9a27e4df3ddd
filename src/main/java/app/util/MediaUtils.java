package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Formatting of MediaStore values, the played flags and saved positions (kept in the
 * "VIDEOPLAYERS" preferences that VideoPlayerActivity reads), and media scanning.
 */
public class MediaUtils {
    /**
     * Paths already handed to the media scanner in this process, so a row bound again is not
     * scanned again.
     */
    public static final Set<String> scannedPaths = new HashSet<String>();

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("VIDEOPLAYERS", Context.MODE_PRIVATE);
    }

    public static boolean isPlayed(Context context, String key) {
        return getPrefs(context).getBoolean("played" + key, false);
    }

    public static void setPlayed(Context context, boolean played, String key) {
        getPrefs(context).edit().putBoolean("played" + key, played).apply();
    }

    /**
     * Stored as a long under "lptrack" + key, where VideoPlayerActivity.onPrepared looks for it.
     */
    public static void savePosition(Context context, int positionMs, String key) {
        getPrefs(context).edit().putLong("lptrack" + key, positionMs).apply();
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * "MM:SS", or "H:MM:SS" from one hour on. A missing or unreadable duration counts as 0.
     */
    public static String formatDuration(String millis) {
        long seconds;
        try {
            seconds = Long.parseLong(millis) / 1000;
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * si selects powers of 1000 ("1.5 MB"); otherwise powers of 1024 ("1.4 MiB").
     */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }

    /**
     * Asks the media scanner for an existing file once per process; missing files are skipped.
     */
    public static void scanFile(Context context, File file) {
        if (file.exists() && scannedPaths.add(file.getPath())) {
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        }
    }
}
