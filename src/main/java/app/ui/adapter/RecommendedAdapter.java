/*
 * Fills RecyclerView rows from parallel lists of thumbnail URLs, links and titles, matched by
 * index. Each bind sets the title, loads the thumbnail with Glide and attaches a
 * RecommendedClickListener that opens the link at that row's index. The row count follows links,
 * so thumbUrls and titles must be at least as long.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import videoplayer.player5k.mediaplayer5k.new2021.R;

public class RecommendedAdapter extends RecyclerView.Adapter<RecommendedAdapter.RecommendedItemHolder> {

    public ArrayList<String> thumbUrls = new ArrayList<>();
    public ArrayList<String> links = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();
    public Context context;

    /**
     * The parameter order is thumbnails, links, titles, unlike PopularAdapter and SplashAdapter,
     * which take links first. A swapped call would load links as images and open thumbnail URLs on
     * tap.
     */
    public RecommendedAdapter(Context context, ArrayList<String> thumbUrls, ArrayList<String> links, ArrayList<String> titles) {
        this.context = context;
        this.thumbUrls = thumbUrls;
        this.links = links;
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        // A shorter titles or thumbUrls list makes the bind for the extra rows throw
        // IndexOutOfBoundsException.
        return links.size();
    }

    @Override
    public void onBindViewHolder(RecommendedItemHolder holder, int position) {
        // A TextView with marquee ellipsizing scrolls only while it is selected, so this has an
        // effect only if the row layout sets that up.
        holder.title.setSelected(true);
        holder.title.setText(titles.get(position));
        Glide.with(context).load(thumbUrls.get(position)).placeholder(R.mipmap.ic_launcher).into(holder.thumbnail);
        // The position is fixed at bind time, and the link itself is looked up only on tap.
        holder.itemView.setOnClickListener(new RecommendedClickListener(this, position));
        System.gc();
    }

    @Override
    public RecommendedItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendedItemHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_recommended, parent, false)
        );
    }


    public class RecommendedItemHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView title;

        public RecommendedItemHolder(View v) {
            super(v);
            getAdapterPosition();

            thumbnail = v.findViewById(R.id.img_thumbnail);
            title = v.findViewById(R.id.tv_title);
        }
    }
}
