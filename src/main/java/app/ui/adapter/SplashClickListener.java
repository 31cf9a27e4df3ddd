/*
 * Opens one splash row's link with a VIEW intent, and falls back to a long toast when nothing can
 * handle it.
 */
package app.ui.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public class SplashClickListener
        implements View.OnClickListener {

    public final int position;
    public final SplashAdapter adapter;

    public SplashClickListener(SplashAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            // Uri.parse accepts any string, so a link with no handling app fails only at
            // startActivity and lands in the catch.
            Intent appIntent = new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(adapter.links.get(position))
            );
            // Only ActivityNotFoundException is caught. A stale position that has no entry in
            // links throws before this line and is not handled.
            adapter.context.startActivity(appIntent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(
                    adapter.context,
                    "You don't have Google Play installed",
                    Toast.LENGTH_LONG
            ).show();
        }
    }
}
