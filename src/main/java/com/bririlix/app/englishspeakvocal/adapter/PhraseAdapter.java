/*
 * Shows the phrases of one PhraseCategory as rows, each with slow and normal playback buttons, its
 * translation and a stored rating. Tapping a row passes its phrase index to updateCurrentRow.
 * While currentPosition is zero or more, one extra row sits at that adapter position and is bound
 * by bindSentenceView, so rows below it map to phrase index position - 1. Each phrase's text is
 * split into words up front, in list order, into sentenceWords.
 */
package com.bririlix.app.englishspeakvocal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.item.ItemBase;
import com.bririlix.app.englishspeakvocal.item.Phrase;
import com.bririlix.app.englishspeakvocal.item.PhraseCategory;

import java.util.ArrayList;

public class PhraseAdapter extends AdapterBase {
	private PhraseCategory phraseCategory;
	
	public PhraseAdapter(Context context, PhraseCategory category) {
		super(context);
		this.phraseCategory = category;
		// sentenceWords gets one word list per phrase, in the same order as getPharases(), so
		// index i in both lists refers to the same phrase.
		this.sentenceWords = new ArrayList<ArrayList<String>>();
		for (Phrase p : category.getPharases()) {
			sentenceWords.add(splitWords(p.getText()));
		}		
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View view = null;
		// View type 0 inflates a phrase row; any other type inflates the practice layout held by
		// PracticeViewHolder.
		if (type == 0) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_phrase_sub, viewGroup, false);
			return new PhraseViewHolder(view);
		}
		view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.practice_speak, viewGroup, false);
		return new PracticeViewHolder(view);		
	}

	@Override
	protected int getAdWidth() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The extra row has no phrase of its own, so it skips the phrase lookup below.
		if (position == currentPosition) {
            bindSentenceView(holder, position);
            return;
        }
		int pos = position;
        // Rows after the extra row shift down by one: with currentPosition 2, position 5 shows
        // phrase 4; with currentPosition negative, positions equal phrase indexes.
        if (currentPosition >= 0 && position > currentPosition) {
            pos = position - 1;
        }
		final Phrase phrase = phraseCategory.getPharases().get(pos);
		final PhraseViewHolder playerView = (PhraseViewHolder) holder;
		// index is the phrase index, not the adapter position, captured for the tap handler.
		final int index = pos;
		
		if (playerView.avatar != null) {
			playerView.avatar.setImageResource(R.drawable.avatar_male);
		}
		
		// set event handler
		playerView.slowSpeakButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAudio(phrase.getSlowAudioUrl());				
			}
		});
		
		playerView.speakButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAudio(phrase.getNormalAudioUrl());				
			}
		});
		
		playerView.text.setText(phrase.getText());
		playerView.translation.setText(phrase.getText_translate());
		playerView.holder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				updateCurrentRow(index);				
			}
		});
		
		// The rating is looked up in progressDb by the phrase's text.
		float rate = progressDb.getRating(phrase.getText());
		playerView.ratingBar.setRating(rate);	
        // A row's ad index is its own position, the one forceUpdateRange rebinds once ads load.
        showAdAt(position, playerView.adsLayout);
				
	}
	

	@Override
	public int getItemCount() {
		// Counts one more row than there are phrases whenever currentPosition is zero or more.
		if (currentPosition < 0) return phraseCategory.getPharases().size();
		return phraseCategory.getPharases().size() + 1;
	}

	@Override
	protected String getWord(int position) {
		return phraseCategory.getPharases().get(position).getText();
	}

	@Override
	protected ItemBase getCurrentItem() {
		return phraseCategory;
	}

	public static class PhraseViewHolder extends RecyclerView.ViewHolder {
		ImageView avatar;
		TextView text;
		TextView translation;
		ImageButton slowSpeakButton;
		ImageButton speakButton;
		RatingBar ratingBar; 
		View holder;
		FrameLayout adsLayout;
		
		public PhraseViewHolder(View itemView) {
			super(itemView);
			avatar = (ImageView) itemView.findViewById(R.id.img_avatar);
			text = (TextView) itemView.findViewById(R.id.txt_text);
			translation = (TextView) itemView.findViewById(R.id.txt_text_tran);
			slowSpeakButton = (ImageButton) itemView.findViewById(R.id.ibtn_speak_slow);
			speakButton = (ImageButton) itemView.findViewById(R.id.ibtn_speak);
			ratingBar = (RatingBar) itemView.findViewById(R.id.rating_voice);
			holder = itemView.findViewById(R.id.layout_holder);
			adsLayout = (FrameLayout) itemView.findViewById(R.id.layout_ads);
		}
	}	
}
