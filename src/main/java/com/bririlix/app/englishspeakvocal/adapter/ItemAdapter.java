/*
 * Binds a home row of items to cards, with one footer row at the end unless loadState is DONE_ALL.
 * Items come from the constructor or setItems. refreshProgress takes an unlock prefix from the
 * first item's type and asks DataPrefs.getScores for the scores of the leading unlocked items.
 * onBindViewHolder then shows a progress bar for each position below that list's size and a lock
 * for each position at or after it. A click on an open card sends its position to
 * itemClickListener, and a click on a locked card sends prefix + position to unlockListener. The
 * scores are read again only by setItems, clearItems or refreshProgress.
 */
package com.bririlix.app.englishspeakvocal.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.c.PrefKeys;
import com.bririlix.app.englishspeakvocal.d.IntCallback;
import com.bririlix.app.englishspeakvocal.d.StringCallback;
import com.bririlix.app.englishspeakvocal.item.AppItem;
import com.bririlix.app.englishspeakvocal.item.ItemBase;
import com.bririlix.app.englishspeakvocal.item.Lesson;
import com.bririlix.app.englishspeakvocal.item.PhraseCategory;
import com.bririlix.app.englishspeakvocal.item.Video;
import com.bririlix.app.englishspeakvocal.item.VocalCategory;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.utils.ImageLoaderProvider;

import java.util.ArrayList;

/**
 * A horizontal row of cards on the home screen. Lessons and categories show their progress and,
 * when locked, a lock; a footer row follows the cards while loading or after an error.
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * LOADING and ERROR each add one footer row after the items, and DONE_ALL adds none.
     */
    public enum LoadState {
        LOADING, DONE_ALL, ERROR
    }

    private static final int TYPE_LOADING = 0;
    private static final int TYPE_ERROR = 1;
    /**
     * Any position below items.size() is TYPE_ITEM; the other two types are used only by the
     * footer row.
     */
    private static final int TYPE_ITEM = 3;

    private Activity activity;
    private ArrayList<ItemBase> items;
    private LoadState loadState = LoadState.LOADING;
    /**
     * Scores of the leading unlocked items; the items after them are locked.
     */
    private ArrayList<Integer> scores = new ArrayList<>();
    private IntCallback itemClickListener;
    private StringCallback unlockListener;
    private Runnable retryListener;

    public ItemAdapter(Activity activity, ArrayList<ItemBase> items) {
        this.activity = activity;
        this.items = items;
    }

    public ArrayList<ItemBase> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemBase> items) {
        this.items = items;
        refreshProgress();
    }

    public void clearItems() {
        items.clear();
        refreshProgress();
    }

    public void setLoadStatus(LoadState loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    public void setRetryListener(Runnable retryListener) {
        this.retryListener = retryListener;
    }

    public void setItemClickListener(IntCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setUnlockListener(StringCallback unlockListener) {
        this.unlockListener = unlockListener;
    }

    /**
     * Reads the scores and unlocks again.
     */
    public void refreshProgress() {
        // Only the first item sets the prefix, so the whole row is scored as one kind. An empty
        // row, or one that starts with an AppItem or Video, gets an empty score list.
        String prefix = items.isEmpty() ? null : unlockPrefix(items.get(0));
        // The size of this list is the number of unlocked leading items, and onBindViewHolder
        // treats every position at or past it as locked.
        scores = prefix == null ? new ArrayList<Integer>() : DataPrefs.getInstance(activity).getScores(items, prefix);
        notifyDataSetChanged();
    }

    /**
     * The prefix of the unlock ids of an item's row, or null when the row has no locks.
     */
    private static String unlockPrefix(ItemBase item) {
        if (item instanceof Lesson) {
            return PrefKeys.unlockLessonPrefix;
        } else if (item instanceof PhraseCategory) {
            return PrefKeys.unlockPhrasePrefix;
        } else if (item instanceof VocalCategory) {
            return PrefKeys.unlockVocalPrefix;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Example: five items while LOADING give six rows, the sixth being the footer at position
        // 5; with DONE_ALL the count is five.
        return items.size() + (loadState == LoadState.DONE_ALL ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < items.size()) {
            return TYPE_ITEM;
        }
        return loadState == LoadState.ERROR ? TYPE_ERROR : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ERROR) {
            return new FooterViewHolder(inflater.inflate(R.layout.footer_view_error_load, parent, false));
        } else if (viewType == TYPE_LOADING) {
            return new FooterViewHolder(inflater.inflate(R.layout.footer_view, parent, false));
        }
        return new CardViewHolder(inflater.inflate(R.layout.item_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterViewHolder) {
            // Both footer layouts come through here, and the null check means only a layout that
            // has btn_retry gets a click listener.
            Button retryButton = (Button) holder.itemView.findViewById(R.id.btn_retry);
            if (retryButton != null) {
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (retryListener != null) retryListener.run();
                    }
                });
            }
            return;
        }
        CardViewHolder card = (CardViewHolder) holder;
        ItemBase item = items.get(position);
        // Only AppItem and Video supply an image; every other card hides the image view.
        String imageUrl = null;
        if (item instanceof AppItem) {
            card.title.setText(((AppItem) item).getName());
            imageUrl = ((AppItem) item).getLinkImage();
        } else {
            card.title.setText(item.getTitle());
            if (item instanceof Video) {
                imageUrl = ((Video) item).getUrlImage();
            }
        }
        card.image.setVisibility(imageUrl == null ? View.GONE : View.VISIBLE);
        if (imageUrl != null) {
            card.image.setImageUrl(imageUrl, ImageLoaderProvider.getImageLoader(activity.getApplicationContext()));
        }

        final String prefix = unlockPrefix(item);
        // The prefix is taken from this item, so items without one, such as AppItem or Video, are
        // never locked. Example: with scores of size 2, positions 0 and 1 show progress and
        // positions 2 and later show the lock.
        final boolean locked = prefix != null && position >= scores.size();
        card.lock.setVisibility(locked ? View.VISIBLE : View.GONE);
        card.progress.setVisibility(prefix != null && !locked ? View.VISIBLE : View.GONE);
        if (prefix != null && !locked) {
            // This index is in range because a card that is not locked has a position below
            // scores.size().
            card.progress.setProgress(scores.get(position));
        }
        card.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locked) {
                    // The unlock id is the prefix followed by the position, the same form prefix +
                    // i that DataPrefs.getScores looks for among the bought unlocks.
                    if (unlockListener != null) unlockListener.onResult(prefix + position);
                } else if (itemClickListener != null) {
                    itemClickListener.onSelected(position);
                }
            }
        });
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The four views are looked up once when the holder is created and reused on every bind.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        NetworkImageView image;
        ProgressBar progress;
        View lock;

        CardViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_title);
            image = (NetworkImageView) itemView.findViewById(R.id.img_title);
            progress = (ProgressBar) itemView.findViewById(R.id.progress_item);
            lock = itemView.findViewById(R.id.img_lock);
        }
    }
}
