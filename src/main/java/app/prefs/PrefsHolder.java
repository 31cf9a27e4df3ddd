package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHolder {
    public static SharedPreferences prefs;

    // Creates the preferences once; the whole check runs under the lock.
    public static SharedPreferences getPrefs(Context context) throws Exception {
        // Locks on the SharedPreferences class object, so unrelated code synchronizing on it
        // shares this lock.
        synchronized (SharedPreferences.class) {
            if (prefs == null) {
                // If creation throws, prefs stays null and the next call tries again.
                prefs = context.getSharedPreferences("VIDEOPLAYERS", Context.MODE_PRIVATE);
            }
            return prefs;
        }
    }
}
