/*
 * Reads and writes string preferences in a private file named by the app_name resource, through
 * one shared instance whose static context and file name every getInstance call replaces.
 */
package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

import com.karumi.dexter.R;

public class PrefsManager {

    public static String appName;
    public static Context appContext;
    public static PrefsManager instance;


    /**
     * Must run before putString; later calls keep the same instance but switch it to the newest
     * context and name.
     */
    public static PrefsManager getInstance(Context context) {
        appContext = context;
        appName = context.getString(R.string.app_name);
        if (instance == null)
            instance = new PrefsManager();
        return instance;
    }

    public String getString(String key) {
        String result = "";

        if (appContext != null) {
            SharedPreferences sp;
            sp = appContext.getSharedPreferences(appName, Context.MODE_PRIVATE);
            // A missing key, like a missing context, yields the empty string.
            result = sp.getString(key, "");
        }
        return result;
    }



    public void putString(String key, String value) {
        SharedPreferences.Editor editor;

        SharedPreferences sharedPreferences;
        sharedPreferences = appContext.getSharedPreferences(appName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }



}
