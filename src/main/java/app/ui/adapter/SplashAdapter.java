/*
 * Shows splash-screen rows built from parallel lists of links, thumbnail URLs and titles, matched
 * by index. Binding a row sets its title, loads its thumbnail through Glide with the launcher icon
 * as placeholder, and attaches a SplashClickListener holding the row index. The list size of links
 * decides the row count.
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

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.SplashItemHolder> {

    public ArrayList<String> thumbUrls = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<String> links = new ArrayList<>();
    public Context context;

    /**
     * The parameter order is links, thumbnails, titles, the same as PopularAdapter but not
     * RecommendedAdapter.
     */
    public SplashAdapter(Context context, ArrayList<String> links, ArrayList<String> thumbUrls, ArrayList<String> titles) {
        this.context = context;
        this.links = links;
        this.titles = titles;
        this.thumbUrls = thumbUrls;
    }

    @Override
    public int getItemCount() {
        // titles and thumbUrls need at least this many entries, or the bind throws
        // IndexOutOfBoundsException.
        return links.size();
    }

    @Override
    public void onBindViewHolder(SplashItemHolder holder, int position) {
        holder.title.setText(titles.get(position));
        // Selection lets the title run a marquee if the layout enables marquee ellipsizing.
        // Otherwise it changes only the selected state.
        holder.title.setSelected(true);

        Glide.with(context).load(thumbUrls.get(position)).placeholder(R.mipmap.ic_launcher).into(holder.thumbnail);

        // A new listener is created on every bind, replacing the one a recycled holder carried
        // from its previous row.
        holder.itemView.setOnClickListener(new SplashClickListener(this, position));
        System.gc();
    }

    @Override
    public SplashItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SplashItemHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_item_splash, parent, false)
        );
    }


    public class SplashItemHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView title;

        public SplashItemHolder(View v) {
            super(v);
            getAdapterPosition();

            thumbnail = v.findViewById(R.id.img_thumbnail);
            title = v.findViewById(R.id.tv_title);
        }
    }
}
