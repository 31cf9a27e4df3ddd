/*
 * Keeps process-wide static flags and two link strings, and saves booleans to the private
 * preferences file named after the package, not the app-name file PrefsManager uses.
 */
package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings
{
    public static boolean rateLater=false;
    public static boolean videosOpened=false;

    public static String blogUrl="https://app-blog.example/";
    public static String storeUrl="https://play.google.com/store/apps/developer?id=Example+Studio";

    public static void saveBoolean(Context context, String key, boolean status)
    {
        SharedPreferences sp;
        android.content.SharedPreferences.Editor editor;
        sp=context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor=sp.edit();
        editor.putBoolean(key, status);
        // apply returns at once and writes to disk later, reporting no failure.
        editor.apply();
    }
}
