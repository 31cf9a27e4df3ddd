/*
 * Starts a VIEW intent for the link of one recommended row, and shows a long toast if no activity
 * resolves it.
 */
package app.ui.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public class RecommendedClickListener
        implements View.OnClickListener {

    public final int position;
    public final RecommendedAdapter adapter;

    public RecommendedClickListener(RecommendedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            // The link is fetched from the adapter's current list by position, so a list changed
            // since binding can open a different entry.
            adapter.context.startActivity(
                    new Intent("android.intent.action.VIEW", Uri.parse(adapter.links.get(position))));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(adapter.context,
                    "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }
}
