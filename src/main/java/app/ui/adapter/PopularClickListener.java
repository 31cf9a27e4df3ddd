/*
 * Opens the link of one popular row through a VIEW intent, or shows a long toast when no installed
 * app can handle that intent.
 */
package app.ui.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public class PopularClickListener
        implements View.OnClickListener {

    public final int position;
    public final PopularAdapter adapter;

    public PopularClickListener(PopularAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            // The URL is read from the adapter's live list by the stored position on each tap. An
            // IndexOutOfBoundsException raised here is not caught, because only
            // ActivityNotFoundException is handled.
            adapter.context.startActivity(
                    new Intent("android.intent.action.VIEW", Uri.parse(adapter.links.get(position)))
            );
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(
                    adapter.context,
                    "You don't have Google Play installed",
                    Toast.LENGTH_LONG
            ).show();
        }
    }
}
