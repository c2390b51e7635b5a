/*
 * Plays a lesson's audio with a play/pause button, a seek bar and time labels, lists the lesson's
 * sentences for spoken practice, and may load native ads into that list. onViewReady reads the
 * Lesson from the arguments, wires the toolbar, adapter and listeners, starts an AsyncTask that
 * prepares a MediaPlayer off the main thread, and starts a single-thread poller that posts ticks
 * to PlaybackHandler. The handler calls updateProgress or resetProgress on its own thread. The
 * player and the isPrepared flag are shared by the load task, the click and seek listeners, the
 * handler and onDestroy. Tapping a word launches the speech recognizer with request code 1, and
 * onActivityResult passes the first result to the adapter.
 */
package com.bririlix.app.englishspeakvocal.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.activity.MainActivity;
import com.bririlix.app.englishspeakvocal.adapter.AdapterBase;
import com.bririlix.app.englishspeakvocal.adapter.SubLessonAdapter;
import com.bririlix.app.englishspeakvocal.d.TextCallback;
import com.bririlix.app.englishspeakvocal.c.PrefKeys;
import com.bririlix.app.englishspeakvocal.b.ResultDialog;
import com.bririlix.app.englishspeakvocal.item.Lesson;
import com.bririlix.app.englishspeakvocal.item.Sentence;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.prefs.SettingPrefs;
import com.bririlix.app.englishspeakvocal.utils.AppIntents;
import com.bririlix.app.englishspeakvocal.utils.Logger;
import com.bririlix.app.englishspeakvocal.utils.TimeFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SubLessonFragment extends BaseFragment {
    /**
     * Static, so one value is shared by every instance of this fragment; it holds the last text
     * passed as the recognizer prompt.
     */
    private static String lastVoiceInput = "";
    private Toolbar toolbar;
    private Lesson lesson;
    private RecyclerView recyclerView;
    private SubLessonAdapter adapter;
    private DataPrefs dataPrefs;

    /**
     * Assigned only by AudioLoadTask; null until a load assigns one, after a failed load, and
     * after onDestroy.
     */
    private MediaPlayer mediaPlayer;

    private TextView currentTimeText;
    private ImageView playPauseButton;
    private TextView totalTimeText;
    private SeekBar seekBar;

    /**
     * True only after prepare() has returned; starting playback, stopping in onDestroy and showing
     * the duration all check it.
     */
    private boolean isPrepared = false;
    /**
     * Set while the user drags the seek bar, so updateProgress does not move the thumb under the
     * finger.
     */
    private boolean isSeeking = false;
    /**
     * Created with the fragment, so it is bound to the thread that constructs the fragment, and it
     * holds the fragment only weakly.
     */
    private PlaybackHandler playbackHandler = new PlaybackHandler(this);
    /**
     * Polls the play time while the view exists; shut down with the view.
     */
    private ScheduledExecutorService progressExecutor;


    @Override
    protected void initViews(View v) {
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_sub_lesson);
        playPauseButton = (ImageView) v.findViewById(R.id.img_play_pause);
        currentTimeText = (TextView) v.findViewById(R.id.txt_current_time);
        totalTimeText = (TextView) v.findViewById(R.id.txt_total_time);
        seekBar = (SeekBar) v.findViewById(R.id.seek_bar_progress);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sub_lesson;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        Logger.debug("FragmentSubLesson", "initDataDefault");
        // The caller must put a Lesson under PrefKeys.lessonKey; without it lesson is null and the
        // toolbar title below throws.
        lesson = (Lesson) getArguments().getSerializable(PrefKeys.lessonKey);
        dataPrefs = DataPrefs.getInstance(getContext());

        toolbar.setTitle(lesson.getTitle());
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
                // Every menu item, whatever its id, opens the rating summary.
                showStatsDialog();
                return false;
            }
        });


        // The adapter is handed the list's own LinearLayoutManager, so the layout must give this
        // RecyclerView one or the cast throws.
        adapter = new SubLessonAdapter(getContext(), lesson, (LinearLayoutManager) recyclerView.getLayoutManager());
        recyclerView.setAdapter(adapter);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is created only inside the load task. Null means no load has assigned
                // one yet or the last load failed, and a tap starts another load.
                if (mediaPlayer == null) {
                    loadAudio();
                } else if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setImageResource(R.drawable.ic_play_dark);
                } else {
                    // A player exists but prepare() has not returned yet, so starting it now is
                    // refused with a toast.
                    if (!isPrepared) {
                        Toast.makeText(getActivity(), "Loading", Toast.LENGTH_SHORT).show();
                    } else {
                        mediaPlayer.start();
                        playPauseButton.setImageResource(R.drawable.ic_pause_dark);
                    }
                }
            }
        });
        // Loading begins as soon as the view is ready. Polling starts right after, but it only
        // changes the labels once the player is actually playing.
        loadAudio();
        startProgressUpdates();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                // Seek bar units are seconds, so a progress of 75 becomes seekTo(75000)
                // milliseconds. A drag made while paused is not applied to the player.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(seekBar.getProgress() * 1000);
                }
            }
        });

        adapter.setOnWordClickListener(new TextCallback() {
            @Override
            public void onMessage(String message) {
                // Without a recognizer the activity's dialog is shown instead; that cast needs the
                // host activity to be MainActivity.
                if (AppIntents.hasSpeechRecognizer(getContext())) {
                    lastVoiceInput = message;
                    startVoiceInput(lastVoiceInput);
                } else {
                    ((MainActivity) getActivity()).showVoiceSearchDialog();
                }
            }
        });

        final int adsDistance = SettingPrefs.getInstance(getContext()).getAdsDistanceInList();
        // Ads are requested only when a positive spacing is configured and the user has not bought
        // ad removal; the positive check also keeps the division below from dividing by zero.
        if (adsDistance > 0 && !SettingPrefs.getInstance(getContext()).isAdsPurchased()) {

            // One ad per spacing block plus one, capped at 5. With spacing 5, 23 items give 23/5+1
            // = 5 ads and 8 items give 8/5+1 = 2.
            final int numberOfAd = Math.min(5, adapter.getItemCount() / adsDistance + 1);

            Logger.info("FragmentSubLesson", "Number Native Ad Request:" + numberOfAd);
            final NativeAdsManager nativeAds = new NativeAdsManager(getContext(), SettingPrefs.getInstance(getContext()).getFacebookAdsNative(), numberOfAd);

            nativeAds.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    Logger.info("Adapter Sub Lesson", "Loaded ad");
                    adapter.setNativeAdsManager(nativeAds);

                    // Only rows already on screen are rebound, so ads appear without a full
                    // refresh.
                    int firstPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    // When no row is fully visible the last position is -1, below the first, and
                    // nothing is rebound.
                    if (firstPos <= lastPos) {
                        adapter.forceUpdateRange(firstPos, lastPos);
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    Logger.error("Adapter Sub Lesson", "Failed to load ads");
                }
            });
            nativeAds.loadAds();
        }
        adapter.setOnLoadMoreListener(new AdapterBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // On a load-more event the list jumps to its last item.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }

    /**
     * Builds counts for ratings 1 to 5 plus a not-done count and shows them in the result dialog.
     */
    private void showStatsDialog() {
        ArrayList<Integer> ratings = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ratings.add(0);
        }
        int notDoneCount = 0;

        for (Sentence sentence : lesson.getSentences()) {
            //get result
            int rate = dataPrefs.getRatingAnswer(sentence.getText());
            // A stored rating r counts at index r-1, so rating 3 raises ratings[2]; 0 or below
            // counts the sentence as not done. Ratings 5, 5, 2, 0 give [0,1,0,0,2] and a not-done
            // count of 1.
            if (rate > 0) {
                int count = ratings.get(rate - 1);
                ratings.set(rate - 1, count + 1);
            } else {
                notDoneCount++;
            }
        }
        ResultDialog.showResult(getContext(), ratings, notDoneCount);
    }

    /**
     * Polls every 200 ms on its own thread and hands each tick to the handler. The handler runs
     * the update on the thread it was created on. The thread ends in onDestroyView.
     */
    public void startProgressUpdates() {
        // A single thread, so ticks never overlap; the first comes 200 ms after this call and each
        // later one 200 ms after the previous finishes.
        progressExecutor = Executors.newScheduledThreadPool(1);
        progressExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                playbackHandler.obtainMessage().what = 1;
                // The message sent here keeps its what at 0, which PlaybackHandler maps to
                // updateProgress.
                playbackHandler.sendMessage(playbackHandler.obtainMessage());
            }
        }, 200, 200, TimeUnit.MILLISECONDS);
    }

    private void startVoiceInput(String message) {
        // Start the activity, the intent will be populated with the speech text
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Asks for one US-English free-form result, with the tapped text shown as the prompt.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, message);

        // Asks for at least 2000 ms of speech and treats 1000 ms of silence as the end of input.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 2000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1000);

        // Request code 1 is the value onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("FragmentActivityResult", "" + requestCode);
        // Only a successful result for request code 1 is handled; a cancelled recognizer returns
        // without any message.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // Only the first, top-ranked phrase is passed to the adapter.
            if (results.size() > 0) {
                String spokenText = results.get(0);
                adapter.onSpeechResult(spokenText);
            } else {
                showToast("Can not recognize your voice");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // This player is the adapter's, separate from mediaPlayer; an exception is only
            // printed so the pause still completes.
            adapter.releasePlayer();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the poller so no ticks reach updateProgress after the views it writes are gone;
        // shutdownNow also interrupts a tick in progress.
        progressExecutor.shutdownNow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                Logger.debug("FragmentSubLesson", "onDestroy release");
                // Only a prepared player can be stopped; release() ends any other state.
                if (isPrepared) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                // Cleared after release so any later check sees no player.
                mediaPlayer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates current play time for player
     */
    protected void updateProgress() {
        // Runs on every tick but changes nothing while paused, unprepared or during a drag. A
        // position of 65400 ms and a duration of 180000 ms give 65 s and 180 s, so the thumb sits
        // at 65 of a maximum of 180.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && !isSeeking) {
            currentTimeText.setText(TimeFormatter.formatSeconds(mediaPlayer.getCurrentPosition() / 1000));
            totalTimeText.setText(TimeFormatter.formatSeconds(mediaPlayer.getDuration() / 1000));
            seekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);
            seekBar.setMax(mediaPlayer.getDuration() / 1000);
        }
    }

    /**
     * Runs for message what 1, which the completion listener sends; the total time label is left
     * as it is.
     */
    public void resetProgress() {
        currentTimeText.setText("00:00");
        seekBar.setProgress(0);
        playPauseButton.setImageResource(R.drawable.ic_play_dark);
    }

    private void loadAudio() {
        // Each call starts a new task with the lesson's normal audio URL and does not cancel a
        // task that is still running.
        new AudioLoadTask().execute(lesson.getNormalAudioUrl());
    }

    /**
     * This class loads the audio url into the player
     */
    class AudioLoadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            // Always returns null; the outcome is carried by isPrepared and mediaPlayer instead.
            return prepareAudio(urls);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the background step, so it may touch the views.
            showTotalDuration(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background step, showing the play icon and zero
            // progress while loading.
            playPauseButton.setImageResource(R.drawable.ic_play_dark);
            seekBar.setProgress(0);
        }

        /**
         * Runs on the background thread because prepare() blocks until the source is ready.
         * isPrepared is cleared first, and any exception leaves it false, so showTotalDuration
         * then does nothing; it also releases the player and leaves none, so the next tap on
         * play loads again.
         */
        protected Void prepareAudio(String... filePath) {
            try {
                isPrepared = false;
                if (mediaPlayer == null) {
                    // An existing player is reused; a new one is created only when none is set.
                    mediaPlayer = new MediaPlayer();
                }
                mediaPlayer.setDataSource(filePath[0]);
                // When playback ends, the listener rewinds to the start and sends what 1, so the
                // handler resets the time label, thumb and icon.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            mediaPlayer.seekTo(0);
                            playbackHandler.sendEmptyMessage(1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                mediaPlayer.prepare();
                isPrepared = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                MediaPlayer failed = mediaPlayer;
                mediaPlayer = null;
                if (failed != null) {
                    failed.release();
                }
            }
            return null;
        }

        protected void showTotalDuration(Void result) {
            // The result argument is ignored. The duration is shown in whole seconds, so 125900 ms
            // displays as 125 s.
            if (isPrepared) {
                totalTimeText.setText(TimeFormatter.formatSeconds(mediaPlayer.getDuration() / 1000));
                playPauseButton.setImageResource(R.drawable.ic_play_dark);
            }
        }
    }

    /**
     * Static, and holding the fragment weakly, so queued messages do not keep a closed fragment
     * alive; messages that arrive after it has been collected are dropped.
     */
    static class PlaybackHandler extends Handler {
        WeakReference<SubLessonFragment> fragmentRef;

        PlaybackHandler(SubLessonFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SubLessonFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // what 0 updates the progress, what 1 resets it, and any other value is ignored.
                switch (msg.what) {
                    case 0:
                        fragment.updateProgress();
                        break;
                    case 1:
                        fragment.resetProgress();
                        break;
                }
            }
        }
    }
}
