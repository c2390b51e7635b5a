/*
 * Lists the vocals of one VocalCategory with optional audio, translation, stored rating and a
 * bookmark toggle, plus the same extra practice row at currentPosition used by the other adapters.
 * The vocals list and sentenceWords are kept index-aligned: addVocal, removeVocalAt and
 * clearVocals change both together and then notify the RecyclerView. When built with
 * removeOnUnbookmark, unbookmarking a vocal removes its row and calls the listener set through
 * setItemListener.
 */
package com.bririlix.app.englishspeakvocal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.d.VoidCallback;
import com.bririlix.app.englishspeakvocal.item.ItemBase;
import com.bririlix.app.englishspeakvocal.item.Vocal;
import com.bririlix.app.englishspeakvocal.item.VocalCategory;
import com.bririlix.app.englishspeakvocal.utils.StringUtils;

import java.util.ArrayList;

public class VocalAdapter extends AdapterBase {	
	private boolean removeOnUnbookmark = false;
	private VoidCallback itemListener;
	
	private VocalCategory vocalCategory;
	
	public VocalAdapter(Context context, VocalCategory vocalCategory, boolean removeOnUnbookmark) {
		super(context);
		this.vocalCategory = vocalCategory;
		this.removeOnUnbookmark = removeOnUnbookmark;
		this.sentenceWords = new ArrayList<ArrayList<String>>();
		for (Vocal p : vocalCategory.getVocals()) {
			sentenceWords.add(splitWords(p.getText()));
		}
	}
	

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View view = null;
		if (type == 0) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vocal_sub, viewGroup, false);
			return new ItemViewHolder(view);
		}
		view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.practice_speak, viewGroup, false);
		return new PracticeViewHolder(view);
	}

	@Override
	protected int getAdWidth() {
		// Ads in these rows span the parent's width, while the phrase and sentence adapters use
		// WRAP_CONTENT.
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}
	

	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (position == currentPosition) {
            bindSentenceView(holder, position);
            return;
        }
		int pos = position;
        if (currentPosition >= 0 && position > currentPosition) {
            pos = position - 1;
        }
		final Vocal vocal = vocalCategory.getVocals().get(pos);
		final ItemViewHolder playerView = (ItemViewHolder) holder;
		final int index = pos;
		
		if (playerView.avatar != null) {
			playerView.avatar.setImageResource(R.drawable.avatar_male);
		}
		
		// set event handler
		if (StringUtils.isEmpty(vocal.getAudioUrl())) {
			playerView.speakButton.setVisibility(View.INVISIBLE);
		} else {
			playerView.speakButton.setVisibility(View.VISIBLE);
			playerView.speakButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playAudio(vocal.getAudioUrl());				
				}
			});			
		}
		
		
		
		playerView.text.setText(vocal.getText());
		playerView.translation.setText(vocal.getText_translate());
		playerView.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				updateCurrentRow(index);				
			}
		});
		playerView.rating.setRating(progressDb.getRating(vocal.getText()));
		
		// The icon reflects progressDb at bind time; the click handler reads the bookmark state
		// again instead of trusting the icon.
		if (progressDb.isBookmarked(vocal)) {
			playerView.bookmarkButton.setImageResource(R.drawable.bookmar_full);
		} else {
			playerView.bookmarkButton.setImageResource(R.drawable.bookmar_empty);
		}
		playerView.bookmarkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (progressDb.isBookmarked(vocal)) {
					progressDb.removeBookmark(vocal);
					if (removeOnUnbookmark) {
						// The vocal leaves the data rather than only changing its icon, so the
						// listener is told the list changed.
						removeVocalAt(index);
						if (itemListener != null)
							itemListener.onDone();
					} else {
						playerView.bookmarkButton.setImageResource(R.drawable.bookmar_empty);
					}
				} else {
					progressDb.addBookmark(vocal);
					playerView.bookmarkButton.setImageResource(R.drawable.bookmar_full);
				}						
			}
		});
        // A row's ad index is its own position, the one forceUpdateRange rebinds once ads load.
        showAdAt(position, playerView.adsContainer);
	}
	
	private void removeVocalAt(int index) {
		// index is a vocal index, so both lists drop the same entry and stay aligned.
		vocalCategory.getVocals().remove(index);
		sentenceWords.remove(index);
		// Closes the practice row, and clears its result, when the removed vocal is the one
		// directly above it, at list index currentPosition - 1; a vocal further above moves the
		// row up with its own vocal.
		if (index == currentPosition - 1) {
			currentPosition = -1;
			userText = null;
		} else if (index < currentPosition - 1)
			currentPosition--;
		// A full refresh rebinds every row, so each click handler captures its vocal's new index.
		notifyDataSetChanged();
	}

	@Override
	protected String getWord(int position) {
		return vocalCategory.getVocals().get(position).getText();
	}

	@Override
	protected ItemBase getCurrentItem() {
		return vocalCategory;
	}
	

	
	@Override
	public int getItemCount() {
		if (currentPosition < 0) return vocalCategory.getVocals().size();
		return vocalCategory.getVocals().size() + 1;
	}
	
	/**
	 * Returns the same list the adapter binds from, not a copy made here.
	 */
	public ArrayList<Vocal> getVocals() {
		return vocalCategory.getVocals();
	}

	public void setItemListener(VoidCallback itemListener) {
		this.itemListener = itemListener;
	}	
	
	public void addVocal(Vocal vocal) {
		vocalCategory.getVocals().add(vocal);
		sentenceWords.add(splitWords(vocal.getText()));
		// getItemCount already counts the new vocal, and the practice row sits after a vocal, so
		// the last adapter position is the new row.
		notifyItemInserted(getItemCount() - 1);
	}
	
	public void clearVocals() {
		// A new empty list replaces the category's list rather than clearing the old one in place.
		vocalCategory.setVocals(new ArrayList<Vocal>());		
		sentenceWords.clear();
		// No vocal is left, so the practice row closes as in removeVocalAt.
		currentPosition = -1;
		userText = null;
		notifyDataSetChanged();
	}
}
