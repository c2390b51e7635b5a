/*
 * Lists the phrases of the one category passed in the fragment arguments and lets the user
 * practise saying them. onViewReady builds the toolbar, adapter and listeners. Tapping a phrase
 * stores its text and launches the system speech recognizer, whose first hypothesis
 * onActivityResult hands back to the adapter. The toolbar menu opens a dialog that tallies the
 * stored rating of each phrase. When the ad spacing is positive and ads were not purchased, native
 * ads are fetched and given to the adapter once loaded, and the adapter's player is released on
 * every pause.
 */
package com.bririlix.app.englishspeakvocal.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.activity.MainActivity;
import com.bririlix.app.englishspeakvocal.adapter.AdapterBase;
import com.bririlix.app.englishspeakvocal.adapter.PhraseAdapter;
import com.bririlix.app.englishspeakvocal.b.ResultDialog;
import com.bririlix.app.englishspeakvocal.c.PrefKeys;
import com.bririlix.app.englishspeakvocal.d.TextCallback;
import com.bririlix.app.englishspeakvocal.item.Phrase;
import com.bririlix.app.englishspeakvocal.item.PhraseCategory;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.prefs.SettingPrefs;
import com.bririlix.app.englishspeakvocal.utils.AppIntents;
import com.bririlix.app.englishspeakvocal.utils.Logger;

import java.util.ArrayList;

public class PhraseDetailFragment extends BaseFragment {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private PhraseAdapter adapter;
    private PhraseCategory category;
    /**
     * Last phrase text the user tapped, passed as the recognizer prompt; being static, it is
     * shared by every instance of this fragment.
     */
    private static String spokenText = "";
    private DataPrefs database;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sub_phrase;
    }

    @Override
    protected void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_sub_phrase);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        database = DataPrefs.getInstance(getContext());
        // The category must be in the arguments under PrefKeys.phraseKey; the title, adapter and
        // chart all read it.
        category = (PhraseCategory) getArguments().getSerializable(PrefKeys.phraseKey);
        toolbar.setTitle(category.getTitle());
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_sub_lesson);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The item is not checked, so any menu item opens the chart; returning false
                // leaves the event unconsumed.
                showChart();
                return false;
            }
        });
        adapter = new PhraseAdapter(getContext(), category);
        recyclerView.setAdapter(adapter);
        adapter.setOnWordClickListener(new TextCallback() {
            @Override
            public void onMessage(String text) {
                spokenText = text;
                // Without a recognizer on the device, the activity shows its own dialog instead of
                // the intent being started.
                if (AppIntents.hasSpeechRecognizer(getContext())) {
                    startVoiceRecognition(spokenText);
                } else {
                    ((MainActivity)getActivity()).showVoiceSearchDialog();
                }
            }
        });

        int distance = SettingPrefs.getInstance(getContext()).getAdsDistanceInList();
        // Ads are skipped when the spacing is zero or less, which also keeps the division below
        // from dividing by zero, or when ads were purchased.
        if(distance > 0 && !SettingPrefs.getInstance(getContext()).isAdsPurchased()){
            // One request per distance rows plus one, capped at 10: 25 rows with distance 5 give
            // 25/5+1 = 6 requests, while 100 rows give 21 and are capped to 10.
            int numberRequest = Math.min(10, (adapter.getItemCount()/distance+1));
            Logger.info("FragmentSubLesson", "Number Native Ad Request:" + numberRequest);
            final NativeAdsManager adsManager = new NativeAdsManager(getContext(),
                    SettingPrefs.getInstance(getContext()).getFacebookAdsNative(),
                    numberRequest);

            adsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    Logger.info("Adapter Sub Lesson", "Loaded ad");
                    // Loading ends asynchronously, after rows on screen were already bound, so the
                    // manager is handed over and the visible range is redrawn.
                    adapter.setNativeAdsManager(adsManager);
                    int firstVisible = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastVisible = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    // When no row is completely visible, the last position can be -1 while the
                    // first is 0 or more; the check skips the refresh then.
                    if(firstVisible<=lastVisible) {
                        adapter.forceUpdateRange(firstVisible, lastVisible);
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    Logger.error("Adapter Sub Lesson", "Failed to load ads");
                }
            });
            adsManager.loadAds();
        }
        adapter.setOnLoadMoreListener(new AdapterBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.info(getClass().getSimpleName(), "On Scroll to end");
                // Scrolls to the adapter's last position when the adapter reports reaching the end
                // of the list.
                recyclerView.scrollToPosition(adapter.getItemCount()-1);
            }
        });
    }

    /**
     * Ratings 1 to 5 go into five slots, with rating r in slot r-1; ratings of 0 or less are
     * counted in notDoneCount. Ratings 3, 3, 5, 0 give [0,0,2,0,1] and notDoneCount 1.
     */
    private void showChart() {
        ArrayList<Integer> result = new ArrayList<>();
        for(int i=0;i<5;i++) result.add(0);
        int notDoneCount = 0;
        for (Phrase word : category.getPharases()) {
            int rating = database.getRatingAnswer(word.getText());
            if (rating > 0) {
                result.set(rating - 1, result.get(rating - 1) + 1);
            } else notDoneCount++;
        }
        ResultDialog.showResult(getContext(), result, notDoneCount);
    }

    /**
     * Builds a free-form US English request returning at most one hypothesis, with the phrase as
     * prompt, a 2000 ms minimum input and 1000 ms silence limits; request code 1 is the one
     * onActivityResult checks.
     */
    private void startVoiceRecognition(String description) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, description);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 2000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1000);

        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed recognition, or another request code, is ignored with no message.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> resultsList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (resultsList.size() > 0) {
                String resultsString = resultsList.get(0);
                // Only the first hypothesis is used, since the request asked for one.
                adapter.onSpeechResult(resultsString);
            } else {
                showToast("Can not recognize your voice");
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception from releasing the player is printed so the pause still completes.
        try{
            adapter.releasePlayer();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
