/*
 * Base list adapter for pronunciation practice that mixes native ads into the rows at set
 * positions and inserts one practice row below a tapped row. updateCurrentRow moves that practice
 * row, whose position is kept in currentPosition, and bindSentenceView fills it with the word of
 * the row above. onSpeechResult compares recognized speech with that row's entry in sentenceWords,
 * scores it out of five, saves a better score through DataPrefs and rebinds the rows. Subclasses
 * supply the words, the current item and the ad width, and must fill sentenceWords before results
 * arrive. Audio plays on one shared MediaPlayer that is loaded off the main thread and freed by
 * releasePlayer.
 */
package com.bririlix.app.englishspeakvocal.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.d.TextCallback;
import com.bririlix.app.englishspeakvocal.item.ItemBase;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.prefs.SettingPrefs;
import com.bririlix.app.englishspeakvocal.utils.Logger;
import com.bririlix.app.englishspeakvocal.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter position of the practice row, one past the row it belongs to, or -1 when no practice
     * row is shown. It starts at 1, so at first the practice row sits under the first row.
     */
    protected int currentPosition = 1;
    /**
     * Recognized speech with its first letter capitalized. It is non-null only while the practice
     * row shows a result, and it is cleared whenever that row is removed.
     */
    protected String userText = null;
    /**
     * Expected words for each word row, indexed by row; onSpeechResult reads the entry at
     * currentPosition - 1.
     */
    protected ArrayList<ArrayList<String>> sentenceWords;
    /**
     * Recognized words wrapped in font tags, with one color where a word matches the expected word
     * in the same slot and another where it does not.
     */
    protected String resultHtml = null;
    /**
     * Integer score from 0 to 5 of the latest speech result.
     */
    protected int rating = 0;
    protected DataPrefs progressDb;
    protected SettingPrefs settings;
    protected TextCallback wordClickListener;
    protected OnLoadMoreListener loadMoreListener;

    private MediaPlayer mediaPlayer;
    private Context context;


    private NativeAdsManager nativeAdsManager;
    /**
     * The ad bound to each ad position, so a row that is bound again shows the same ad instead of
     * taking the next one from the manager.
     */
    private HashMap<Integer, NativeAd> loadedAds = new HashMap<>();

    /**
     * The expected word of the previous result and the number of results in a row for it; both
     * feed the retry rule in onSpeechResult.
     */
    private String lastWord = "";
    private int tryCount = 0;


    /**
     * Ads go at adStartIndex and then every adInterval positions; an interval of 0 turns list ads
     * off.
     */
    private int adInterval = 0;
    private int adStartIndex = 0;

    public AdapterBase(Context context) {
        this.context = context;
        progressDb = DataPrefs.getInstance(context);
        settings = SettingPrefs.getInstance(context);


        adInterval = settings.getAdsDistanceInList();
        adStartIndex = settings.getAdsInListStart();
    }

    /**
     * Fills or hides the ad slot of a row. The slot is emptied first because recycled holders
     * still hold views from their earlier position. Without a manager the slot stays hidden, even
     * at ad positions.
     */
    protected void showAdAt(int position, FrameLayout adPlaceholder) {
        adPlaceholder.removeAllViews();

        if (isAdPosition(position) && nativeAdsManager != null) {
            adPlaceholder.setVisibility(View.VISIBLE);
            if (loadedAds.containsKey(position)) {
                inflateNativeAd(loadedAds.get(position), adPlaceholder);
            } else {
                // The first bind of a position takes the next ad from the manager and keeps it in
                // loadedAds for later binds of that position.
                NativeAd nextAd = nativeAdsManager.nextNativeAd();
                loadedAds.put(position, nextAd);
                inflateNativeAd(nextAd, adPlaceholder);
            }
        } else {
            adPlaceholder.setVisibility(View.GONE);
        }
    }

    private boolean isAdPosition(int position) {
        // Example: with start 3 and interval 5, ads go at 3, 8 and 13; position 2 fails the first
        // test, and 6 leaves a remainder of 3.
        return adInterval > 0 && position >= adStartIndex && (position - adStartIndex) % adInterval == 0;
    }

    /**
     * Inflates a new ad view on each call and fills it from the ad's texts, icon and media. Only
     * the title and the call-to-action button are registered as clickable, and the view is sized
     * by the subclass's getAdWidth.
     */
    private void inflateNativeAd(NativeAd ad, FrameLayout adPlaceholder) {
        if (ad == null) {
            Logger.error("AdapterBase", "Native ad null");
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View adView = inflater.inflate(R.layout.ads_native_v2, null);
            TextView adTitle = (TextView) adView.findViewById(R.id.native_ad_title);
            TextView adSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
            TextView adBody = (TextView) adView.findViewById(R.id.native_ad_body);
            Button adCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
            ImageView adIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
            MediaView adMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);

            adTitle.setText(ad.getAdTitle());
            adSocialContext.setText(ad.getAdSocialContext());
            adBody.setText(ad.getAdBody());
            adCallToAction.setText(ad.getAdCallToAction());

            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), adIcon);
            adMedia.setNativeAd(ad);

            if (adChoicesContainer.getChildCount() == 0) {
                AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
                adChoicesContainer.addView(adChoicesView);
            }

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(adTitle);
            clickableViews.add(adCallToAction);
            ad.registerViewForInteraction(adView, clickableViews);

            adPlaceholder.removeAllViews();
            adPlaceholder.addView(adView, new FrameLayout.LayoutParams(getAdWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The width of a list ad: a LayoutParams width such as MATCH_PARENT or WRAP_CONTENT.
     */
    protected abstract int getAdWidth();

    public void setNativeAdsManager(NativeAdsManager nativeAdsManager) {
        this.nativeAdsManager = nativeAdsManager;
    }

    /**
     * Rebinds only the ad positions inside the inclusive range that exist in the list; other rows
     * stay as they are. Example: the range 0 to 10, with start 3 and interval 5, notifies
     * positions 3 and 8.
     */
    public void forceUpdateRange(int positionStart, int positionEnd) {
        for (int pos = positionStart; pos <= positionEnd; pos++) {
            Logger.info("AdapterBase", "Force Update Item:" + pos);
            if (isAdPosition(pos)) {
                if (pos < getItemCount()) {
                    notifyItemChanged(pos);
                }
            }
        }
    }

    /**
     * Called with the position of a tapped row, and handles three cases. With no practice row, one
     * is inserted just below the tapped row. Tapping the row that owns the practice row removes
     * it. Tapping any other row removes it and inserts it again at position + 1. Example: with the
     * practice row at 3, which belongs to row 2, tapping row 2 leaves currentPosition at -1, and
     * tapping row 5 removes row 3 and inserts at 6. If the new practice row is the last row,
     * loadMoreListener is asked for more.
     */
    protected void updateCurrentRow(int position) {
        if (currentPosition < 0) {
            currentPosition = position + 1;
            notifyItemInserted(currentPosition);
            if (currentPosition == getItemCount() - 1 && loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else if (currentPosition == position + 1) {
            //update
            int removedPosition = currentPosition;
            // Cleared before the removal notice, so getItemViewType no longer reports a practice
            // row at that index.
            currentPosition = -1;
            userText = null;
            notifyItemRemoved(removedPosition);
        } else {
            //move to new row
            int removedPosition = currentPosition;
            currentPosition = -1;
            userText = null;
            notifyItemRemoved(removedPosition);
            currentPosition = position + 1;
            notifyItemInserted(currentPosition);
            if (currentPosition == getItemCount() - 1 && loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Binds the practice row, which shows the word of the row above it, at position - 1. Its
     * button passes that word to wordClickListener. While a result is held, the colored words, the
     * latest score and a message are shown; otherwise only the best stored score for the word
     * appears.
     */
    protected void bindSentenceView(RecyclerView.ViewHolder holder, int position) {
        final String text = getWord(position - 1);
        PracticeViewHolder vhItem = (PracticeViewHolder) holder;

        vhItem.text.setText(text);
        vhItem.practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wordClickListener != null) {
                    wordClickListener.onMessage(text);
                }
            }
        });

        if (userText != null) { // update adapter while speech recognizing from user
            vhItem.result.setVisibility(View.VISIBLE);
            vhItem.message.setVisibility(View.VISIBLE);
            vhItem.result.setText(userText);
            vhItem.result.setText(Html.fromHtml(resultHtml));
            vhItem.rating.setRating(rating);

            // Only a full score of 5 gets the top message.
            vhItem.message.setText(rating == 5 ? "Excellent!" : "Good job. Keep trying!");


        } else { //normal state
            vhItem.result.setVisibility(View.GONE);
            vhItem.message.setVisibility(View.GONE);

            vhItem.rating.setRating(progressDb.getRatingAnswer(text));
        }
    }

    /**
     * Text of the word row at the given adapter index; callers pass one less than the practice
     * row's position.
     */
    protected abstract String getWord(int position);

    /**
     * Scores a recognized phrase against the word of the row that owns the practice row. It does
     * nothing when there is no practice row or the result is empty. Words are compared slot by
     * slot, ignoring case, up to the shorter of the two lists.
     */
    public void onSpeechResult(String result) {
        if (currentPosition > 0 && !StringUtils.isEmpty(result)) {
            Logger.debug("AdapterListSubBase", "onResult " + result);

            String expectWord = getWord(currentPosition - 1);

            // Counts results that arrive for the same expected word as the previous one; another
            // word starts the count again.
            if (lastWord.equalsIgnoreCase(expectWord)) {
                tryCount++;
                Logger.debug("AdapterListSubBase", "onResult try: " + tryCount);

                // From the sixth result in a row for the same word, when tryCount reaches 5, each
                // result has a one-in-five chance of being replaced by the expected word before
                // scoring.
                if (tryCount > 4 && Math.random() < 0.2) {
                    Logger.debug("ListSubLesson", "LUCKY!!!");
                    result = expectWord;
                }
            } else {
                tryCount = 0;
            }
            lastWord = expectWord;

            // The result is non-empty here, so there is always a first character to upper-case.
            userText = result.substring(0, 1).toUpperCase() + result.substring(1);

            ArrayList<String> userWords = splitWords(userText);
            ArrayList<String> subWords = sentenceWords.get(currentPosition - 1);
            resultHtml = "";
            int right = 0;
            for (int i = 0; i < userWords.size() && i < subWords.size(); i++) {
                String word = userWords.get(i);
                if (word.equalsIgnoreCase(subWords.get(i))) {
                    right++;
                    resultHtml += "<font color=#007c09>" + StringUtils.formatWord(word) + "</font> ";
                } else {
                    resultHtml += "<font color=#feb311>" + StringUtils.formatWord(word) + "</font> ";
                }
            }
            // The score is out of 5 and rounds down on the share of matching slots. Example: 3 of
            // 4 expected words right gives 15 / 4 = 3. The divisor is the expected word count, so
            // extra spoken words do not lower the score.
            rating = right * 5 / subWords.size();

            int previousRate = progressDb.getRatingAnswer(expectWord);
            // Only a better score is saved, together with the current item's score. Both the
            // owning row and the practice row are then rebound (currentPosition - 1 and the next
            // one); otherwise only the practice row is rebound.
            if (rating > previousRate) {
                progressDb.setRatingAnswer(expectWord, rating);
                progressDb.updateScore(getCurrentItem());
                notifyItemRangeChanged(currentPosition - 1, 2);
            } else {
                notifyItemChanged(currentPosition);
            }
        }
    }

    protected abstract ItemBase getCurrentItem();

    /**
     * Splits text into runs of ASCII letters and digits, so spaces, punctuation and apostrophes
     * all separate words. Example: "It's 5 pm." gives It, s, 5, pm.
     */
    protected static ArrayList<String> splitWords(String answer) {
        ArrayList<String> result = new ArrayList<>();
        Pattern p = Pattern.compile("[A-Za-z0-9]+");
        Matcher m = p.matcher(answer);
        while (m.find()) {
            String word = m.group();
            result.add(word);
        }
        return result;
    }

    /**
     * Each call resets the shared player and starts it on the new source in a background task.
     */
    protected void playAudio(String url) {
        new AudioPlayTask().execute(url);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks the practice row and 0 every other row; with currentPosition at -1 no row
        // is type 2.
        return currentPosition >= 0 && position == currentPosition ? 2 : 0;
    }

    /**
     * The next playAudio creates a new player after this one is released.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setOnWordClickListener(TextCallback wordClickListener) {
        this.wordClickListener = wordClickListener;
    }

    /**
     * Called when the practice row is inserted as the last row of the list.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holder for a word row with its speak, slow and bookmark buttons, its rating and an ad slot
     * that showAdAt fills.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView text;
        TextView translation;
        ImageButton speakButton;
        ImageButton slowButton;
        ImageButton bookmarkButton;
        RatingBar rating;
        View layout;
        FrameLayout adsContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            text = (TextView) itemView.findViewById(R.id.txt_text);
            translation = (TextView) itemView.findViewById(R.id.txt_text_tran);
            slowButton = (ImageButton) itemView.findViewById(R.id.ibtn_speak_slow);
            speakButton = (ImageButton) itemView.findViewById(R.id.ibtn_speak);
            bookmarkButton = (ImageButton) itemView.findViewById(R.id.ibtn_bookmark);
            rating = (RatingBar) itemView.findViewById(R.id.rating_voice);
            layout = itemView.findViewById(R.id.layout_holder);
            adsContainer = (FrameLayout) itemView.findViewById(R.id.layout_ads);
        }
    }

    public static class PracticeViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageButton practiceButton;
        TextView result;
        TextView message;
        RatingBar rating;

        public PracticeViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.txt_text);
            result = (TextView) itemView.findViewById(R.id.txt_result);
            message = (TextView) itemView.findViewById(R.id.txt_msg);
            rating = (RatingBar) itemView.findViewById(R.id.rating_voice);
            practiceButton = (ImageButton) itemView.findViewById(R.id.ibtn_practice);

            // Whole-star steps match the integer 0 to 5 score.
            rating.setStepSize(1);
        }
    }

    /**
     * Runs the blocking setDataSource and prepare off the main thread. Any error is printed and
     * the sound is not played.
     */
    class AudioPlayTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                Logger.debug("AdapterListSubBase", "set Datasource: " + params[0]);
                // Back to idle first, whether the last sound still plays or failed.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(params[0]);
                // When a sound ends, the player is stopped and reset so it is idle for the next
                // call.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
