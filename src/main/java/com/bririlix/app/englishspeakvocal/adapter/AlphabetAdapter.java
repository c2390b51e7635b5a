/*
 * Grid adapter that shows letter tiles in upper case and reports taps, by current adapter
 * position, to an IntCallback. removeLetter deletes a letter from the list and animates the tile
 * away. setLetters swaps the list without notifying, so any refresh is left to the caller.
 */
package com.bririlix.app.englishspeakvocal.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.d.IntCallback;

import java.util.ArrayList;

public class AlphabetAdapter extends RecyclerView.Adapter<AlphabetAdapter.LetterViewHolder> {

    /**
     * Held by reference, so removals also change the list the caller passed in.
     */
    private ArrayList<String> letters;
    private IntCallback listener;

    public AlphabetAdapter(ArrayList<String> data) {
        letters = data;
    }

    @Override
    public LetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_game2, parent, false);

        return new LetterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LetterViewHolder holder, final int position) {
        holder.text.setText(letters.get(position).toUpperCase());
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position now, which a removal before this tile has moved since the bind.
                if (listener != null) listener.onSelected(holder.getAdapterPosition());
            }
        });
    }

    public void setLetters(ArrayList<String> alphabet) {
        this.letters = alphabet;
    }

    /**
     * Returns null for an index outside the list instead of throwing, for example a tap position
     * of -1 (NO_POSITION) while the tile is being removed.
     */
    public String getLetter(int position) {
        return position >= 0 && position < letters.size() ? letters.get(position) : null;
    }

    /**
     * The index must be valid. The list is changed before the notice so the item count matches
     * what the RecyclerView expects after the removal.
     */
    public void removeLetter(int index) {
        letters.remove(index);
        notifyItemRemoved(index);
    }

    public void setOnItemClickListener(IntCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return letters.size();
    }


    public class LetterViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public LetterViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.txt_alphabet);
        }
    }
}
