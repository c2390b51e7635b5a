/*
 * Adapter listing videos, followed by at most one footer row whose kind depends on the load state.
 * The footer is a progress row while loading, an error row with a retry button, or a no-data row
 * once everything has loaded with no results. getItemCount adds the footer slot only in those
 * three states, and getItemViewType picks its holder type for the slot just past the last video.
 * Taps on a video report its position to an IntCallback, and retry taps run retryAction.
 */
package com.bririlix.app.englishspeakvocal.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.d.IntCallback;
import com.bririlix.app.englishspeakvocal.item.Video;
import com.bririlix.app.englishspeakvocal.utils.ImageLoaderProvider;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only LOADING, ERROR and DONE_ALL_NO_DATA add a footer row; the other states show just the
     * videos.
     */
    public enum LoadState {
        HAVE_NOT_LOAD, LOADING, DONE_CHUNK, DONE_ALL, DONE_ALL_NO_DATA, ERROR
    }

    /**
     * Starts in LOADING, so a new adapter with no videos shows a single progress footer.
     */
    private LoadState loadState = LoadState.LOADING;
    private Activity activity;
    private ArrayList<Video> videos;
    private IntCallback listener;
    /**
     * Run when the error footer's retry button is tapped; nothing happens while it is null.
     */
    private Runnable retryAction;

    public VideoListAdapter(Activity activity, ArrayList<Video> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    /**
     * Maps view types to layouts: 0 is the progress footer, 1 the error footer, 2 the no-data
     * footer, and any other value a video row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = activity.getApplicationContext();

        RecyclerView.ViewHolder holder;
        VideoViewHolder vh;
        View v;
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view_error_load, parent, false);
            ErrorViewHolder vf = new ErrorViewHolder(v);
            vf.retryButton = (Button) v.findViewById(R.id.btn_retry);
            vf.message = (TextView) v.findViewById(R.id.txt_msg_connect);
            holder = vf;
        } else if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view, parent, false);
            holder = new FooterViewHolder(v);
        } else if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_view_nodata, parent, false);
            holder = new NoDataViewHolder(v);
        } else {
            // The video row inflates with the application context, while the footers use the
            // parent's context.
            v = LayoutInflater.from(context).inflate(R.layout.item_list_video, parent, false);
            vh = new VideoViewHolder(v);
            vh.layout = v.findViewById(R.id.layout_holder);
            vh.image = (NetworkImageView) v.findViewById(R.id.img_title);
            vh.title = (TextView) v.findViewById(R.id.txt_title);
            vh.description = (TextView) v.findViewById(R.id.txt_desc);
            holder = vh;
        }

        return holder;
    }

    /**
     * Only video rows and the error footer need binding; the progress and no-data footers are
     * fixed layouts.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoViewHolder) {
            Video video = videos.get(position);
            VideoViewHolder vh = (VideoViewHolder) holder;
            vh.title.setText(video.getTitle());
            vh.description.setText(video.getDesc());
            vh.image.setImageUrl(video.getUrlImage(), ImageLoaderProvider.getImageLoader(activity.getApplicationContext()));

            vh.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the position captured at bind time.
                    if (listener != null) listener.onSelected(position);
                }
            });

        } else if (holder instanceof ErrorViewHolder) {
            ErrorViewHolder vf = (ErrorViewHolder) holder;
            vf.retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (retryAction != null) retryAction.run();
                }
            });
        }
    }


    /**
     * Example: 10 videos while LOADING give 11 rows, the last one being the progress footer; in
     * DONE_CHUNK or DONE_ALL they give 10.
     */
    @Override
    public int getItemCount() {
        int count = videos.size();
        if (loadState == LoadState.LOADING || loadState == LoadState.ERROR || loadState == LoadState.DONE_ALL_NO_DATA) {
            count++;
        }
        return count;
    }

    public void setOnItemClickListener(IntCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            // At the footer slot, ERROR gives 1, DONE_ALL_NO_DATA gives 2 and any other state
            // gives 0. Video rows are 3, which onCreateViewHolder handles as its fallback.
            return loadState == LoadState.ERROR ? 1 : loadState == LoadState.DONE_ALL_NO_DATA ? 2 : 0;
        } else {
            //Normal item view;
            return 3;
        }
    }

    private boolean isFooterPosition(int position) {
        // The footer slot is the index just past the last video, so it exists only when
        // getItemCount has added it.
        return position == videos.size();
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    class NoDataViewHolder extends RecyclerView.ViewHolder {
        public NoDataViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Its views are looked up in onCreateViewHolder, not in this constructor.
     */
    private class ErrorViewHolder extends RecyclerView.ViewHolder {
        public TextView message;
        public Button retryButton;

        public ErrorViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Its views are filled in by onCreateViewHolder after construction.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        public NetworkImageView image;
        public TextView title;
        public View layout;
        public TextView description;

        public VideoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
