/*
 * Lists the vocabulary of one category passed in the fragment arguments, with speaking practice, a
 * rating chart, a reminder list and a word game. onViewReady wires the toolbar menu, two buttons,
 * the adapter and optional native ads. Tapping a word stores it in expectedText and starts the
 * speech recognizer for up to three hypotheses; onActivityResult scores each against expectedText
 * and hands the best to the adapter. The remind-all button asks first, then writes all words on a
 * background thread and refreshes the list on the UI thread, and the adapter's player is released
 * on every pause.
 */
package com.bririlix.app.englishspeakvocal.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.activity.MainActivity;
import com.bririlix.app.englishspeakvocal.adapter.AdapterBase;
import com.bririlix.app.englishspeakvocal.adapter.VocalAdapter;
import com.bririlix.app.englishspeakvocal.b.ResultDialog;
import com.bririlix.app.englishspeakvocal.c.PrefKeys;
import com.bririlix.app.englishspeakvocal.d.TextCallback;
import com.bririlix.app.englishspeakvocal.item.Vocal;
import com.bririlix.app.englishspeakvocal.item.VocalCategory;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.prefs.SettingPrefs;
import com.bririlix.app.englishspeakvocal.utils.AppIntents;
import com.bririlix.app.englishspeakvocal.utils.Logger;
import com.bririlix.app.englishspeakvocal.utils.MarketUtils;

import java.util.ArrayList;

public class VocalDetailFragment extends BaseFragment {
    private Toolbar toolbar;
    private VocalAdapter adapter;
    private RecyclerView recyclerView;
    private VocalCategory category;
    private DataPrefs database;
    /**
     * Word tapped last, kept as the target that recognizer hypotheses are scored against; being
     * static, it is shared by all instances and outlives a recreated fragment instance.
     */
    private static String expectedText = "";
    private Button gameButton, remindAllButton;

    @Override
    protected void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_sub_phrase);
        gameButton = (Button) view.findViewById(R.id.txt_game);
        remindAllButton =(Button) view.findViewById(R.id.txt_remind_all);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sub_vocal;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Requires a VocalCategory under PrefKeys.vocalKey in the arguments; everything below
        // reads it.
        category = (VocalCategory) getArguments().getSerializable(PrefKeys.vocalKey);
        database = DataPrefs.getInstance(getContext());
        toolbar.setTitle(category.getTitle());
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_voc);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returned so that menu ids other than the two handled below are left unconsumed.
                boolean touched = false;
                switch (item.getItemId()){
                    case R.id.action_show_chart:
                        showChart();
                        touched = true;
                        break;
                    case R.id.action_show_remind:
                        // Opens a new VocabularyFragment through the activity.
                        VocabularyFragment fragment = VocabularyFragment.newInstance();
                        ((MainActivity) getActivity()).showFragment(fragment, true);
                        touched = true;
                        break;
                    default:
                        break;
                }
                return touched;
            }
        });
        adapter = new VocalAdapter(getContext(), category, false);
        recyclerView.setAdapter(adapter);
        remindAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddAllConfirmation();
            }
        });
        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The game needs a native language other than English; a stored value of "en"
                // shows a toast instead.
                if(database.getNativeLanguage().equals("en")) showToast("To play game, you " +
                        "must set your native language difference from English");
                else {
                    Bundle bundle = new Bundle();
                    // The game menu receives this category's whole word list under
                    // PrefKeys.listVocalKey.
                    bundle.putSerializable(PrefKeys.listVocalKey, category.getVocals());
                    GameMenuFragment gameFragment = new GameMenuFragment();
                    gameFragment.setArguments(bundle);
                    ((MainActivity) getActivity()).showFragment(gameFragment, true);
                }
            }
        });
        adapter.setOnWordClickListener(new TextCallback() {
            @Override
            public void onMessage(String text) {
                // expectedText is set only when recognition starts; with no recognizer the
                // activity shows its own dialog and the previous value stays.
                if (AppIntents.hasSpeechRecognizer(getContext())) {
                    expectedText = text;
                    startVoiceRecognition(expectedText);
                } else {
                    ((MainActivity) getActivity()).showVoiceSearchDialog();
                }
            }
        });

        int distance = SettingPrefs.getInstance(getContext()).getAdsDistanceInList();
        // Skipped when the spacing is zero or less, which also guards the division below, or when
        // ads were purchased.
        if(distance > 0 && !SettingPrefs.getInstance(getContext()).isAdsPurchased()){
            // One request per distance rows plus one, at most 10: 12 words with distance 4 give
            // 12/4+1 = 4 requests, while 60 words give 16, capped to 10.
            int numberRequest = Math.min(10, (adapter.getItemCount()/distance+1));
            Logger.info("FragmentSubLesson", "Number Native Ad Request:" + numberRequest);
            final NativeAdsManager adsManager = new NativeAdsManager(getContext(),
                    SettingPrefs.getInstance(getContext()).getFacebookAdsNative(),
                    numberRequest);

            adsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    Logger.info("Adapter Sub Lesson", "Loaded ad");
                    // Loading ends after rows were already bound, so the manager is handed to the
                    // adapter and the visible rows are redrawn.
                    adapter.setNativeAdsManager(adsManager);
                    int firstVisible = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastVisible = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    // Skips the refresh when the last completely visible position is -1, with no
                    // row fully shown, while the first visible is 0 or more.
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
                // Scrolls to the adapter's last position when the adapter reports reaching the
                // end.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }

    //-start voice recognition
    private void startVoiceRecognition(String description) {
        // Free-form US English with up to three hypotheses, so onActivityResult has alternatives
        // to score; the prompt is the tapped word, with a 2000 ms minimum input and 1000 ms
        // silence limits, and request code 1 must match the check there.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, description);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 2000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1000);
        startActivityForResult(intent, 1);
    }

    //-show bar chart report of learning
    private void showChart() {
        // Ratings 1 to 5 count into slot rating-1 and anything 0 or below counts as not done:
        // ratings 2, 2, 4, 0 give [0,2,0,1,0] and notDoneCount 1.
        ArrayList<Integer> result = new ArrayList<>();
        for(int i=0;i<5;i++) result.add(0);
        int notDoneCount = 0;
        for (Vocal word : category.getVocals()) {
            int rating = database.getRatingAnswer(word.getText());
            if (rating > 0) {
                result.set(rating - 1, result.get(rating-1)+1);
            } else notDoneCount++;
        }
        ResultDialog.showResult(getContext(), result, notDoneCount);
    }

    //-receive voice recognition result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code, a cancelled recognition or missing data is ignored with no
        // message.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {

            ArrayList<String> resultsList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            //-store list result, then score all result, choice the best
            if(resultsList.size() > 0) {
                // The first hypothesis is the fallback when no hint scores above 0.
                String resultsString = resultsList.get(0);
                int maxScore = 0;
                for (String hint : resultsList) {
                    int currentScore = MarketUtils.scoreSpeech(expectedText, hint);
                    // Strictly greater, so ties keep the earlier hint: scores 2, 5, 5 pick the
                    // second hint, and scores 0, 0, 0 keep the first.
                    if (currentScore > maxScore) {
                        maxScore = currentScore;
                        resultsString = hint;
                    }
                }
                //-set result to adapter
                adapter.onSpeechResult(resultsString);
            }else{
                showToast("Error voice recognize");
            }
        }
    }

    //-ask to add all words to the reminder list and display a toast to notify the user when done
    public void showAddAllConfirmation(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Do you want to add all vocabulary to your list word remind ?");
        // The empty handler still closes the dialog, since AlertDialog buttons dismiss it after
        // their listener runs.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation is closed before the progress dialog from addAllWordsToReminder
                // appears.
                dialog.dismiss();
                addAllWordsToReminder();
            }
        });
        builder.show();
    }

    /**
     * Blocks the screen with a progress dialog while DataPrefs stores every word of the category
     * off the UI thread, then closes the dialog, refreshes all rows and confirms with a toast.
     */
    public void addAllWordsToReminder(){
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Adding words...");
        progressDialog.show();
        // Not cancellable, so the dialog stays until the write ends and the UI callback dismisses
        // it.
        progressDialog.setCancelable(false);
        // Taken now: the fragment may be detached, and getActivity() null, once the write ends.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                database.addRemindVocals(category.getVocals());
                // Dismissing the dialog, refreshing rows and the toast all touch views, so they
                // are posted back to the UI thread. A screen rebuilt meanwhile took the dialog's
                // window with the old one, and has nothing to update.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the UI thread right before the views are touched, so a
                        // detach, which also runs on that thread, cannot fall between the test and
                        // the updates.
                        if (!isAdded()) {
                            return;
                        }
                        progressDialog.dismiss();
                        // Redraws every row so each shows data read after the write.
                        adapter.notifyDataSetChanged();
                        showToast("Successful");
                    }
                });
            }
        }).start();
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
