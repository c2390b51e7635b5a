/*
 * Shows the user's saved words and lets them add a word through a dialog, delete all words,
 * practise saying a word, and open the game menu. onViewReady loads the stored words from
 * DataPrefs into a VocalAdapter and wires the toolbar, the buttons and the adapter callbacks.
 * Adding and deleting write both to the adapter and to DataPrefs, so the shown list and the stored
 * list change together. updateEmptyState swaps the list for a tappable empty view whenever the
 * adapter holds no words; it runs after each add, delete-all or adapter item change. Tapping a
 * word starts the speech recognizer with request code 1, and onActivityResult scores each returned
 * phrase against that word and passes the best one to the adapter.
 */
package com.bririlix.app.englishspeakvocal.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.activity.MainActivity;
import com.bririlix.app.englishspeakvocal.adapter.VocalAdapter;
import com.bririlix.app.englishspeakvocal.d.TextCallback;
import com.bririlix.app.englishspeakvocal.d.VoidCallback;
import com.bririlix.app.englishspeakvocal.c.PrefKeys;
import com.bririlix.app.englishspeakvocal.item.Vocal;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.utils.AppIntents;
import com.bririlix.app.englishspeakvocal.utils.Logger;
import com.bririlix.app.englishspeakvocal.utils.MarketUtils;
import com.bririlix.app.englishspeakvocal.utils.StringUtils;

import java.util.ArrayList;

/**
 * This class displays list vocal remind saved
 */
public class VocabularyFragment extends BaseFragment {
    /**
     * Static, so one value is shared by all instances; it keeps the word last sent to the
     * recognizer so onActivityResult can score against it after the recognizer activity returns.
     */
    private static String lastVoiceInput = "";
    // Fields
    private DataPrefs dataPrefs;
    private VocalAdapter adapter;
    // UI fields
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private Button gameButton;
    private Button addButton;
    /**
     * Shown in place of the list when there are no words; tapping it opens the add dialog.
     */
    private View emptyView;

    public static VocabularyFragment newInstance() {
        return new VocabularyFragment();
    }

    @Override
    protected void initViews(View v) {
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_remind);
        gameButton = (Button) v.findViewById(R.id.txt_game);
        addButton = (Button) v.findViewById(R.id.txt_add_remind);
        emptyView = v.findViewById(R.id.txt_note_remind);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_remind;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        toolbar.setTitle("Your words");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_your_words);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the remove-all item is handled; any other item returns false.
                switch (item.getItemId()) {
                    case R.id.action_remove_all:
                        showDeleteAllDialog();
                        return true;
                }
                return false;
            }
        });
        dataPrefs = DataPrefs.getInstance(getContext());

        // The adapter starts from the words DataPrefs stores in the My Words category.
        adapter = new VocalAdapter(getContext(), dataPrefs.getMyWordsCategory(), true);
        recyclerView.setAdapter(adapter);
        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show menu game
                if (dataPrefs.getNativeLanguage().equals("en")) {
                    showToast("To play game, you must set the native language to difference from English");
                } else if (adapter.getVocals().size() < 6) {
                    showToast("You must have at least 6 words to play games");
                } else {
                    Bundle bundle = new Bundle();
                    // The adapter's word list travels to the game menu in the arguments under
                    // listVocalKey, so it must be Serializable.
                    bundle.putSerializable(PrefKeys.listVocalKey, adapter.getVocals());
                    GameMenuFragment fragment = new GameMenuFragment();
                    fragment.setArguments(bundle);
                    ((MainActivity) getActivity()).showFragment(fragment, true);
                }
            }
        });
        adapter.setOnWordClickListener(new TextCallback() {
            @Override
            public void onMessage(String message) {
                //request have voice result
                if (AppIntents.hasSpeechRecognizer(getContext())) {
                    lastVoiceInput = message;
                    startVoiceInput(lastVoiceInput);
                } else {
                    showToast("Voice Recognize is not available on your device");
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddWordDialog();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddWordDialog();
            }
        });
        // The adapter calls back after its own item changes, such as a removal, so the empty view
        // stays in step with the list.
        adapter.setItemListener(new VoidCallback() {
            @Override
            public void onDone() {
                updateEmptyState();
            }
        });
        updateEmptyState();
    }

    private void updateEmptyState() {
        //check empty show empty view
        if (adapter.getVocals().size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showAddWordDialog() {
        //use to add new word
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Inflated with no parent because the dialog supplies its own container.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_add_word, null);

        final TextInputLayout wordLayout = (TextInputLayout) dialogView.findViewById(R.id.txtInput_word);
        final TextInputLayout meaningLayout = (TextInputLayout) dialogView.findViewById(R.id.txtInput_word_meaning);
        final EditText wordInput = (EditText) dialogView.findViewById(R.id.edt_word);
        final EditText translateInput = (EditText) dialogView.findViewById(R.id.edt_word_translate);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The word itself is always required.
                if (StringUtils.isEmpty(wordInput)) {
                    wordLayout.setError("Missing your word");
                } else if (StringUtils.isEmpty(translateInput) && !dataPrefs.getNativeLanguage().equalsIgnoreCase("en") && !dataPrefs.getNativeLanguage().equalsIgnoreCase("")) {
                    meaningLayout.setError("Missing meaning of the word");
                } else {
                    Vocal vocal = new Vocal();
                    vocal.setText(wordInput.getText().toString());
                    vocal.setText_translate(translateInput.getText().toString());
                    // Words added by hand carry an empty audio URL.
                    vocal.setAudioUrl("");
                    //check exists
                    if (!dataPrefs.containsVocal(vocal)) {
                        adapter.addVocal(vocal);

                        dataPrefs.addRemindVocal(vocal);
                        showToast("Success");
                    } else {
                        showToast("Word exists");
                    }

                    // Closes for both an added word and a duplicate; the dialog stays open only
                    // while a field error is shown.
                    dialog.dismiss();
                    updateEmptyState();
                }
            }
        });

        dialog.show();
    }

    private void showDeleteAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle("Delete all")
                .setMessage("Do you want to delete all bookmarked words?")
                .setPositiveButton("Delete all", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // continue with delete
                        dataPrefs.saveRemindVocals(new ArrayList<Vocal>());
                        adapter.clearVocals();
                        updateEmptyState();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private void startVoiceInput(String message) {
        // Start the activity, the intent will be populated with the speech text
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, message);

        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 2000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1000);

        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("Fragment Vocabulary result", String.valueOf(requestCode));
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {

            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (results.size() > 0) {
                String bestResult = results.get(0);

                // Starts with the first phrase at a score of 0. A later phrase replaces it only
                // with a strictly higher score, so ties keep the earlier phrase and, if every
                // score is 0, the first phrase is used. Scores of 40, 70 and 70 pick the second
                // phrase.
                int maxScore = 0;
                for (String txtResult : results) {
                    int matchingScore = MarketUtils.scoreSpeech(lastVoiceInput, txtResult);
                    if (matchingScore > maxScore) {
                        maxScore = matchingScore;
                        bestResult = txtResult;
                    }
                }
                adapter.onSpeechResult(bestResult);
            } else {
                showToast("Cannot recognize your voice!");
            }
        }
    }
}
