/*
 * Binds three parallel string lists (links, thumbnail URLs and titles) into RecyclerView rows.
 * Each row shows a title and a thumbnail loaded with Glide, and tapping the row hands its index to
 * a PopularClickListener, which opens the link at that index. The row count comes from links
 * alone, so the other two lists must hold at least as many entries, matched by index. The lists
 * are kept by reference, so later changes made by the caller show up at the next bind or click.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import videoplayer.player5k.mediaplayer5k.new2021.R;

public class PopularAdapter extends RecyclerView.Adapter<PopularAdapter.PopularItemHolder> {

    public Context context;
    public ArrayList<String> thumbUrls = new ArrayList<>();
    public ArrayList<String> links = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();

    /**
     * The parameter order is links, thumbnails, titles, while RecommendedAdapter takes thumbnails
     * first, so check argument positions when switching between them.
     */
    public PopularAdapter(Context context, ArrayList<String> links, ArrayList<String> thumbUrls, ArrayList<String> titles) {
        this.context = context;
        this.links = links;
        this.titles = titles;
        this.thumbUrls = thumbUrls;
    }

    @Override
    public int getItemCount() {
        // If titles or thumbUrls is shorter than links, onBindViewHolder throws
        // IndexOutOfBoundsException for the extra rows.
        return links.size();
    }

    @Override
    public void onBindViewHolder(PopularItemHolder holder, int position) {
        holder.title.setText(titles.get(position));
        // The animation is reloaded and restarted on every bind, including when a recycled holder
        // is reused for another row.
        holder.title.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_blink));
        Glide.with(context).load(thumbUrls.get(position)).placeholder(R.mipmap.ic_launcher).into(holder.thumbnail);

        // The listener keeps the position from bind time and reads adapter.links only when the row
        // is tapped.
        holder.itemView.setOnClickListener(new PopularClickListener(this, position));
        System.gc();
    }

    @Override
    public PopularItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PopularItemHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_popular, parent, false)
        );
    }


    public class PopularItemHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView title;

        public PopularItemHolder(View v) {
            super(v);
            getAdapterPosition();

            thumbnail = v.findViewById(R.id.img_thumbnail);
            title = v.findViewById(R.id.tv_title);
        }
    }
}
