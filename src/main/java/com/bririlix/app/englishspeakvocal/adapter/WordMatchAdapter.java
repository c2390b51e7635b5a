/*
 * Shows a shuffled list of vocals as selectable cards for a matching exercise, each card showing
 * either the vocal's text or its translation depending on mode. At most one holder is selected at
 * a time; a tap reports its adapter position through itemSelectedListener, and the caller then
 * reads getSelectedVocal and calls showRight or showWrong. A right answer locks taps, plays a
 * ripple and removes the card once the ripple completes, then unlocks.
 */
package com.bririlix.app.englishspeakvocal.adapter;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.d.IntCallback;
import com.bririlix.app.englishspeakvocal.item.Vocal;
import com.bririlix.app.englishspeakvocal.utils.Logger;
import com.bririlix.app.englishspeakvocal.view.MyRippleView;

import java.util.Collections;
import java.util.List;

public class WordMatchAdapter extends RecyclerView.Adapter {
	public enum MatchMode { WORD, MEANING }
	private List<Vocal> vocals;
	private WordViewHolder selectedHolder;
	private IntCallback itemSelectedListener;
	private MatchMode mode;
	/**
	 * True from a right answer until its card is removed; taps are ignored in between.
	 */
	private boolean answerLocked = false;
	
	public WordMatchAdapter(List<Vocal> vocals, MatchMode mode) {
		// Shuffles the caller's list in place, and the adapter keeps and later removes from that
		// same list.
		Collections.shuffle(vocals);
		this.vocals = vocals;
		this.mode = mode;
		this.selectedHolder = null;
	}
	
    public WordViewHolder createHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.word_match_item, parent, false);
		return new WordViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((WordViewHolder) holder, position);		
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public void bindHolder(WordViewHolder holder, int position) {
		final Vocal vocal = vocals.get(position);
		holder.textView.setText(mode == MatchMode.WORD ? vocal.getText() : vocal.getText_translate());
	}

	@Override
	public int getItemCount() {
		return vocals.size();
	}	
	
	public void setItemSelectedListener(IntCallback itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}
	
	public class WordViewHolder extends RecyclerView.ViewHolder {
		TextView textView;
		MyRippleView rippleView;
		CardView card;
		View rootView;
		
		public WordViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			textView = (TextView) itemView.findViewById(R.id.txt_content);
			rippleView = (MyRippleView) itemView.findViewById(R.id.rippleView);
			card = (CardView) itemView.findViewById(R.id.card_view);
			rippleView.setCentered(true);
			rippleView.setRippleDuration(150);
			rippleView.setRippleAlpha(200);
			
			rippleView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View view) {
					if (!answerLocked) {
						if (selectedHolder != null)
							selectedHolder.deselect();
						selectedHolder = WordViewHolder.this;
						selectedHolder.select();
						if (itemSelectedListener != null)
							itemSelectedListener.onSelected(getAdapterPosition());
					}
				}
			});
		}
		
		void select() {
			card.setCardBackgroundColor(0xffc6c6c6);
			card.invalidate();
		}
		
		void deselect() {
			// Clearing selectedHolder here makes getSelectedVocal return null after showRight or
			// showWrong, so the selected vocal must be read before either call.
			selectedHolder = null;
			card.setCardBackgroundColor(Color.WHITE);
			card.invalidate();
		}
		
		void showWrongAnswer() {
			logEvent("onWrong " + getAdapterPosition());
			deselect();
			rippleView.setRippleColor(R.color.holo_orange_light);
			// Dropping the completion listener keeps one set by an earlier showRightAnswer on this
			// reused holder from removing a card after a wrong answer.
			rippleView.setOnRippleCompleteListener(null);
			rippleView.animateRipple(0, 0);
		}
		
		void showRightAnswer() {
			logEvent("onRight " + getAdapterPosition());			
			deselect();
			answerLocked = true;
			rippleView.setRippleColor(R.color.holo_green_light);
			// Remove the matched item once the ripple animation has finished
			rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView ripple) {
					// The removal runs in a later message on the view's thread and reads this
					// holder's adapter position at that time.
					ripple.post(new Runnable() {						
						@Override
						public void run() {
							removeItemAt(getAdapterPosition());
							answerLocked = false;
						}
					});
				}
			});
			
			rippleView.animateRipple(0, 0);
		}
	}
	
	public Vocal getSelectedVocal() {
		// getAdapterPosition is -1 (NO_POSITION) when the holder's item was removed or an update
		// is pending, and then null is returned.
		return selectedHolder != null && selectedHolder.getAdapterPosition() >= 0 ? vocals.get(selectedHolder.getAdapterPosition()) : null;
	}
	
	public void showWrong() {
		if (selectedHolder != null)
			selectedHolder.showWrongAnswer();
	}
	
	public void showRight() {
		if (selectedHolder != null)
			selectedHolder.showRightAnswer();		
	}
	
	
	/**
	 * notifyItemRemoved animates only this card out, and the adapter positions of later cards drop
	 * by one.
	 */
	protected synchronized void removeItemAt(int index) {
		logEvent("remove item " + index);
		vocals.remove(index);
		notifyItemRemoved(index);
	}
	
	private void logEvent(String msg) {
		Logger.debug("WordMatching", (mode == MatchMode.WORD ? "WORD" : "MEANING") + "::" + msg);
	}

}
