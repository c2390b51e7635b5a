/*
 * Lists a Lesson's sentences as dialogue rows with playback buttons, translation and a stored
 * rating, choosing layout and avatar from a guess based on the speaker's name: male-name speakers
 * use item_lesson_sub and all others item_lesson_sub_right. While currentPosition is zero or more,
 * the row at that position is the extra practice row and later rows show sentence position - 1.
 * getItemViewType, onCreateViewHolder and onBindViewHolder must agree on this mapping, because the
 * holder class picked by type is cast back when binding. The constructor calls
 * progressDb.prepareLesson with the lesson before any row can be bound.
 */
package com.bririlix.app.englishspeakvocal.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.bririlix.app.englishspeakvocal.item.Lesson;
import com.bririlix.app.englishspeakvocal.item.Sentence;

import java.util.ArrayList;
import java.util.HashMap;

public class SubLessonAdapter extends AdapterBase {
	/**
	 * Matched case-insensitively by isMaleName; any speaker name outside this list is treated as
	 * female.
	 */
	private static final String []maleNames = {"James", "Robert", "John", "Michael", "Thomas", "David", "Richard", "Charles", "Host", 
	"Chris", "Joe", "Dan", "Paul", "George", "Joseph", "Brian", "Jeff", "Michelle", "William", "Steve", "Tom", "Kevin", "Jason", 
	"Matt", "Tim", "Larry", "Frank", "Scott", "Eric", "Andrew", "Pam", "Professor", "Ray", "Patrick", "Peter", "Henry", "Jim", "Ryan", 
	"Jack", "Vicky", "Ben", "Rachel", "Craig", "Shawn", "Adam", "Bill", "Alan", "Ed", "Anthony", "Doctor", "Jimmy", "Alex", "Josh", 
	"Taxi driver", "Gary", "Justin", "Jonathan", "Martin M"};
	private Lesson lesson;
	
	/**
	 * Maps lowercased, colon-stripped speaker names to the gender result, and is emptied whenever
	 * it grows past 10 entries.
	 */
	private HashMap<String, Boolean> genderCache = new HashMap<>();
	
	
	public SubLessonAdapter(Context context, Lesson lesson, LinearLayoutManager layoutManager) {
		super(context);
		this.lesson = lesson;
		this.sentenceWords = new ArrayList<>();
		for (Sentence sentence : lesson.getSentences()) {
			sentenceWords.add(splitWords(sentence.getText()));
		}
		progressDb.prepareLesson(lesson);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

		View view = null;
		// Types 0 and 1 both use SentenceViewHolder and differ only in layout; type 2, or any
		// other value, gets the practice layout.
		if (type == 0) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lesson_sub, viewGroup, false);
		} else if (type == 1) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_lesson_sub_right, viewGroup, false);
		} else {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.practice_speak, viewGroup, false);
			return new PracticeViewHolder(view);
		}

		return new SentenceViewHolder(view);
	}

	@Override
	protected int getAdWidth() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (position == currentPosition) {
            bindSentenceView(holder, position);
            return;
        }
		int pos = position;
        // Example: with currentPosition 3, position 5 shows sentence 4; with currentPosition
        // negative, positions equal sentence indexes.
        if (currentPosition >= 0 && position > currentPosition) {
            pos = position - 1;
        }
		final Sentence sentence = lesson.getSentences().get(pos);
		final SentenceViewHolder playerView = (SentenceViewHolder) holder;
		final int index = pos;
		
		// A layout without img_avatar leaves avatar null, and then no avatar image is set.
		if (playerView.avatar != null) {
			playerView.avatar.setImageResource(isMaleName(sentence.getName()) ? R.drawable.avatar_male : R.drawable.avatar_female);					
		}
		
		// set event handler
		playerView.slowSpeakButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAudio(sentence.getSlowAudioUrl());				
			}
		});
		
		playerView.speakButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAudio(sentence.getNormalAudioUrl());				
			}
		});
		
		playerView.text.setText(sentence.getText());
		playerView.translation.setText(sentence.getText_translate());
		playerView.holder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				updateCurrentRow(index);				
			}
		});
		
		float rate = progressDb.getRating(sentence.getText());
		playerView.ratingBar.setRating(rate);
        // A row's ad index is its own position, the one forceUpdateRange rebinds once ads load.
        showAdAt(position, playerView.adsLayout);
		
		
	}

	@Override
	public int getItemViewType(int position) {
		// With no practice row open, the position is the sentence index directly.
		if (currentPosition < 0)
			return isMaleName(lesson.getSentences().get(position).getName()) ? 0 : 1;
		else if (position == currentPosition) return 2;
		// Example: with currentPosition 3, position 2 uses sentence 2 and position 5 uses sentence
		// 4; position 3 already returned 2 above.
		return isMaleName((position < currentPosition ? lesson.getSentences().get(position) : lesson.getSentences().get(position - 1)).getName()) ? 0 : 1;
	}

	@Override
	public int getItemCount() {
		if (currentPosition < 0) return lesson.getSentences().size();
		return lesson.getSentences().size() + 1;
	}

	@Override
	protected String getWord(int position) {
		return lesson.getSentences().get(position).getText();
	}

	@Override
	protected ItemBase getCurrentItem() {
		return lesson;
	}

	public static class SentenceViewHolder extends RecyclerView.ViewHolder {
		ImageView avatar;
		TextView text;
		TextView translation;
		ImageButton slowSpeakButton;
		ImageButton speakButton;
		RatingBar ratingBar;
		View holder;
		FrameLayout adsLayout;
		
		
		public SentenceViewHolder(View itemView) {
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
	
	// Guesses the speaker's gender from a list of names; results are cached.
	private boolean isMaleName(String name) {
		if (name == null)
			return true;
		// Lowercases and drops a trailing colon with any spaces around it, so "John : " becomes
		// "john" and one speaker label always hits the same cache key.
		name = name.toLowerCase().replaceAll(" *: *$", "");
		if (genderCache.containsKey(name)) return genderCache.get(name);
		// The clear happens before the new entry is added, so the map can hold 11 entries before
		// the next miss empties it.
		if (genderCache.size() > 10)
			genderCache.clear();
		for (String m : maleNames) {
			// equalsIgnoreCase makes the match independent of case; the lowercasing above only
			// matters for the cache key.
			if (m.equalsIgnoreCase(name)) {
				genderCache.put(name, true);
				Log.d("AdapterListSubLesson", name + " is male");
				return true;
			}
				
		}
		genderCache.put(name, false);
		Log.d("AdapterListSubLesson", name + " is female");
		return false;
	}	
}
