/*
 * Streams one pronunciation video from a list passed in the fragment arguments, and lets the user
 * switch to another video from a list below the player. onViewReady reads the list and the start
 * index, sets the toolbar and the adapter, configures the VideoView once in setupPlayer, and then
 * starts the first stream. Each later selection calls playVideo with a new index. The loading bar
 * appears when a URI is set and is hidden by either the prepared listener or the error listener.
 */
package com.bririlix.app.englishspeakvocal.activity.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.adapter.VideoListAdapter;
import com.bririlix.app.englishspeakvocal.c.PrefKeys;
import com.bririlix.app.englishspeakvocal.d.IntCallback;
import com.bririlix.app.englishspeakvocal.item.Video;
import com.bririlix.app.englishspeakvocal.utils.Logger;

import java.util.ArrayList;

public class VideoFragment extends BaseFragment {

    private VideoView videoView;

    private Toolbar toolbar;

    private RecyclerView videoList;

    private VideoListAdapter videoAdapter;

    private ArrayList<Video> videos;

    private ProgressBar loadingBar;

    @Override
    protected void onViewReady() {
        super.onViewReady();

        // Expects the list under listPronunciationKey and an index under positionKey, as
        // LessonFragment supplies them. Bundle.getInt returns 0 when the index is absent.
        videos = (ArrayList<Video>) getArguments().getSerializable(PrefKeys.listPronunciationKey);
        int position = getArguments().getInt(PrefKeys.positionKey);

        toolbar.setTitle(videos.get(position).getTitle());
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        videoAdapter = new VideoListAdapter(getActivity(), videos);
        videoList.setAdapter(videoAdapter);

        videoAdapter.setOnItemClickListener(new IntCallback() {
            @Override
            public void onSelected(int value) {
                playVideo(value);
            }
        });

        setupPlayer();

        // Runs after setupPlayer so the prepared and error listeners are in place before the first
        // URI loads.
        playVideo(position);

    }

    private void playVideo(int position) {
        loadingBar.setVisibility(View.VISIBLE);
        Logger.info("Streaming URL", videos.get(position).getUrlVideo());
        Uri video = Uri.parse(videos.get(position).getUrlVideo());
        // Setting a new URI makes the VideoView prepare that stream. Playback starts only in the
        // onPrepared listener, which also hides the bar.
        videoView.setVideoURI(video);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_video;
    }

    @Override
    protected void initViews(View view) {
        videoView = (VideoView) view.findViewById(R.id.video_view);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        videoList = (RecyclerView) view.findViewById(R.id.recycler_view_video);
        loadingBar = (ProgressBar)view.findViewById(R.id.progress_loading);
    }


    /**
     * A failure while attaching the MediaController is only logged. The focus request and
     * listeners below are still set, so playback works without on-screen controls.
     */
    private void setupPlayer() {
        try {
            MediaController mediaController = new MediaController(getContext());
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
        } catch (Exception e) {
            Logger.error("Error", e.getMessage());
            e.printStackTrace();
        }

        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                loadingBar.setVisibility(View.GONE);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingBar.setVisibility(View.GONE);
                // Returning false marks the error as unhandled, so VideoView's default error
                // handling still runs after the bar is hidden.
                return false;
            }
        });
    }
}
