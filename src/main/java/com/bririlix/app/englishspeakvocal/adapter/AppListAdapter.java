/*
 * Adapter listing apps, each row with a name, a description, a star rating and an icon loaded over
 * the network. Rows are bound straight from the list given to the constructor, one row per entry,
 * and a tap on a row reports its position to an IntCallback.
 */
package com.bririlix.app.englishspeakvocal.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.d.IntCallback;
import com.bririlix.app.englishspeakvocal.item.AppItem;
import com.bririlix.app.englishspeakvocal.utils.ImageLoaderProvider;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    /**
     * Used as given, with one row per entry and no copy.
     */
    private ArrayList<AppItem> apps;
    private IntCallback listener;

    public AppListAdapter(ArrayList<AppItem> listApp) {
        this.apps = listApp;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);

        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, final int position) {
        AppItem app = apps.get(position);
        holder.name.setText(app.getName());
        holder.description.setText(app.getDesc());
        holder.rating.setRating(app.getRate());
        // The shared image loader fetches and caches the icon, and NetworkImageView drops its
        // earlier request when a recycled view gets a new URL.
        holder.image.setImageUrl(app.getLinkImage(), ImageLoaderProvider.getImageLoader(holder.name.getContext()));

        // The listener gets the position captured when this row was bound, not a position looked
        // up at tap time.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public void setOnItemClickListener(IntCallback listener) {
        this.listener = listener;
    }

    /**
     * Caches the views of one app row so binding does not search the layout again.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView description;
        RatingBar rating;
        NetworkImageView image;
        View layout;

        public AppViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txt_name_app);
            description = (TextView) itemView.findViewById(R.id.txt_desc);
            image = (NetworkImageView) itemView.findViewById(R.id.img_app);
            rating = (RatingBar) itemView.findViewById(R.id.rating_app);
            layout = itemView.findViewById(R.id.layout_holder);
        }
    }
}
