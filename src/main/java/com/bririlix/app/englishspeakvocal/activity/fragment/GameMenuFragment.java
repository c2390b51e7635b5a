/*
 * Menu fragment with four buttons, each opening a different game activity with this fragment's
 * arguments as the intent extras. A game starts only when arguments are present and the stored
 * native language is not "en". If the native language is English a toast is shown, and if there
 * are no arguments the tap does nothing. The toolbar is set up in onViewReady, which BaseFragment
 * calls after onCreateView has run initViews.
 */
package com.bririlix.app.englishspeakvocal.activity.fragment;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.activity.ActivityGame;
import com.bririlix.app.englishspeakvocal.activity.ActivityGame2;
import com.bririlix.app.englishspeakvocal.activity.ActivityGame3;
import com.bririlix.app.englishspeakvocal.activity.WordMatchingGameActivity;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;

public class GameMenuFragment extends BaseFragment {

    private Toolbar toolbar;

    /**
     * The native language is read on every tap, so a change in settings takes effect without
     * rebuilding the view.
     */
    private DataPrefs dataPrefs;


    @Override
    protected void initViews(View v) {

        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // Taken from getContext during onCreateView, while the fragment is attached.
        dataPrefs=DataPrefs.getInstance(getContext());
        v.findViewById(R.id.btn_game_vocabulary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without fragment arguments, a tap does nothing. Otherwise, as for the other games,
                // the native language must not be "en", and the arguments are passed whole as the
                // game's intent extras.
                if (getArguments() != null) {
                    if (dataPrefs.getNativeLanguage().equals("en"))
                        showToast("To play game, you must set the native language to difference from English");
                    else {
                        Intent intent = new Intent(getContext(), ActivityGame.class);
                        intent.putExtras(getArguments());
                        startActivity(intent);
                    }
                }
            }
        });
        // Same check as the vocabulary button with the two cases in reverse order; opens
        // ActivityGame2.
        v.findViewById(R.id.btn_game_remind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getArguments() != null) {
                    if(dataPrefs.getNativeLanguage().equals("en")==false) {
                        Intent intent = new Intent(getContext(), ActivityGame2.class);
                        intent.putExtras(getArguments());
                        startActivity(intent);
                    }else
                        showToast("To play game, you must set the native language to difference from English");

                }
            }
        });
        // Same check; opens ActivityGame3.
        v.findViewById(R.id.btn_game_flash_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getArguments() != null) {
                    if(dataPrefs.getNativeLanguage().equals("en")==false) {
                        Intent intent = new Intent(getContext(), ActivityGame3.class);
                        intent.putExtras(getArguments());
                        startActivity(intent);
                    }else
                        showToast("To play game, you must set the native language to difference from English");
                }
            }
        });
        // Same check; opens WordMatchingGameActivity.
        v.findViewById(R.id.btn_game_match_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getArguments() != null) {
                    if(dataPrefs.getNativeLanguage().equals("en")==false) {
                        Intent intent = new Intent(getContext(), WordMatchingGameActivity.class);
                        intent.putExtras(getArguments());
                        startActivity(intent);
                    }else
                        showToast("To play game, you must set the native language to difference from English");
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // toolbar is assigned by initViews during onCreateView, which runs before this hook.
        toolbar.setTitle("Vocabulary Game");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow hands off to the host activity's back handling instead of popping
                // the fragment itself.
                getActivity().onBackPressed();
            }
        });
    }
}
