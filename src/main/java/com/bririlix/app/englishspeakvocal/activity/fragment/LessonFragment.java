/*
 * Builds the home screen with five horizontal carousels (lessons, vocabulary categories, phrase
 * categories, pronunciation videos and other apps) and sends taps on them to detail screens
 * through the host MainActivity. initViews finds views and sets up the toolbar menu. onViewReady
 * then creates the adapters, wires retry, click and unlock callbacks, and calls loadAllContent, so
 * the adapters must exist before any load runs. Each load method marks its adapter as loading when
 * it is empty, fetches over the network, saves the result as JSON in DataPrefs and passes the list
 * to the matching show method. That show method fills the adapter and scrolls to the position last
 * saved in SettingPrefs. Picking a native language stores it and forces fresh lesson, phrase and
 * vocabulary requests.
 */
package com.bririlix.app.englishspeakvocal.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.activity.AnalyticsTracker;
import com.bririlix.app.englishspeakvocal.activity.MainActivity;
import com.bririlix.app.englishspeakvocal.adapter.AppListAdapter;
import com.bririlix.app.englishspeakvocal.adapter.ItemAdapter;
import com.bririlix.app.englishspeakvocal.c.PrefKeys;
import com.bririlix.app.englishspeakvocal.d.IntCallback;
import com.bririlix.app.englishspeakvocal.d.StringCallback;
import com.bririlix.app.englishspeakvocal.e.LessonRequest;
import com.bririlix.app.englishspeakvocal.e.PhraseRequest;
import com.bririlix.app.englishspeakvocal.e.VocalRequest;
import com.bririlix.app.englishspeakvocal.item.AppItem;
import com.bririlix.app.englishspeakvocal.item.ItemBase;
import com.bririlix.app.englishspeakvocal.item.Lesson;
import com.bririlix.app.englishspeakvocal.item.PhraseCategory;
import com.bririlix.app.englishspeakvocal.item.Video;
import com.bririlix.app.englishspeakvocal.item.VocalCategory;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.prefs.SettingPrefs;
import com.bririlix.app.englishspeakvocal.utils.AppIntents;
import com.bririlix.app.englishspeakvocal.utils.ContentRepository;
import com.bririlix.app.englishspeakvocal.utils.Logger;
import com.bririlix.app.englishspeakvocal.utils.MarketUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonFragment extends BaseFragment {

    private RecyclerView lessonList;
    private RecyclerView vocalList;
    private RecyclerView phraseList;
    private RecyclerView pronunciationList;
    private RecyclerView moreAppList;
    private LinearLayout moreAppLayout;

    private TextView languageText;

    /**
     * One adapter per carousel. All start with empty lists in onViewReady, and the load and error
     * paths test getItems().size() == 0 to choose between a placeholder state and keeping the
     * cards already shown.
     */
    private ItemAdapter lessonAdapter;
    private ItemAdapter vocalAdapter;
    private ItemAdapter phraseAdapter;
    private ItemAdapter videoAdapter;
    private ItemAdapter appAdapter;

    private Toolbar toolbar;
    private View removeAdsView;

    private View languageLayout;

    private DataPrefs dataStore;
    /**
     * Stays null until loadVideos first runs. Only the video request goes through this queue; the
     * lesson, vocabulary and phrase requests are sent through their own execute calls.
     */
    private RequestQueue videoQueue;
    private SettingPrefs userPrefs;

    /**
     * Shared Gson that also writes null fields. It turns network results into JSON strings for
     * DataPrefs and reads the stored app list back.
     */
    private Gson gson = new GsonBuilder().serializeNulls().create();

    @Override
    protected void initViews(View view) {
        languageLayout = view.findViewById(R.id.layout_language);
        removeAdsView = view.findViewById(R.id.txt_remove_ads);
        languageText = (TextView) view.findViewById(R.id.txt_language);
        lessonList = (RecyclerView) view.findViewById(R.id.recycler_view_lesson);
        vocalList = (RecyclerView) view.findViewById(R.id.recycler_view_vocal);
        phraseList = (RecyclerView) view.findViewById(R.id.recycler_view_phrase);
        pronunciationList = (RecyclerView) view.findViewById(R.id.recycler_view_pronun);
        moreAppList = (RecyclerView) view.findViewById(R.id.recycler_view_more_app);

        moreAppLayout = (LinearLayout) view.findViewById(R.id.layout_more_app);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // Each list gets its own LinearLayoutManager because a RecyclerView layout manager can be
        // attached to only one list at a time. All of them scroll horizontally and are not
        // reversed.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        lessonList.setLayoutManager(layoutManager);

        RecyclerView.LayoutManager vocalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        vocalList.setLayoutManager(vocalLayoutManager);

        RecyclerView.LayoutManager phraseLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        phraseList.setLayoutManager(phraseLayoutManager);

        RecyclerView.LayoutManager pronunLayoutmanager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        pronunciationList.setLayoutManager(pronunLayoutmanager);

        RecyclerView.LayoutManager moreAppLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        moreAppList.setLayoutManager(moreAppLayoutManager);

        // Rate layout
        view.findViewById(R.id.txt_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketUtils.rateApp(getActivity());
            }
        });

        // Vocab layout
        view.findViewById(R.id.btn_your_words).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VocabularyFragment vocabularyFragment = VocabularyFragment.newInstance();
                ((MainActivity) getActivity()).showFragment(vocabularyFragment, true);
            }
        });

        // Setup menu on toolbar
        try {
            // Probes for the support-library menu class. If it is absent, the
            // ClassNotFoundException goes to the catch below and the toolbar is left with no menu
            // and no listener.
            Class.forName("android.support.v7.view.menu.MenuBuilder");
            toolbar.inflateMenu(R.menu.menu_main);

            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_leaderboard:
                            ((MainActivity) getActivity()).showFragment(ProfileFragment.newInstance(), true);
                            AnalyticsTracker.trackEvent("open_leader_board","","");
                            break;
                        case R.id.action_show_list:
                            showMoreAppsDialog();
                            break;
                    }
                    // Returning false reports the menu click as not consumed, after the chosen
                    // action has already run.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

        // These preferences must be set before loadAllContent, which reads the native language and
        // the stored app list through them.
        dataStore = DataPrefs.getInstance(getContext());
        userPrefs = SettingPrefs.getInstance(getContext());

        lessonAdapter = new ItemAdapter(getActivity(), new ArrayList<ItemBase>());
        phraseAdapter = new ItemAdapter(getActivity(), new ArrayList<ItemBase>());
        vocalAdapter = new ItemAdapter(getActivity(), new ArrayList<ItemBase>());
        videoAdapter = new ItemAdapter(getActivity(), new ArrayList<ItemBase>());
        appAdapter = new ItemAdapter(getActivity(), new ArrayList<ItemBase>());

        // One unlock callback shared by the lesson, phrase and vocabulary adapters. It takes the
        // string the adapter passes, starts the purchase through MainActivity and logs the event.
        // The video and app adapters get no unlock listener.
        StringCallback buyCallback = new StringCallback() {
            @Override
            public void onResult(String value) {
                ((MainActivity) getActivity()).buyItem(value);
                AnalyticsTracker.trackEvent("buy_item",value,"");
            }
        };
        lessonAdapter.setUnlockListener(buyCallback);
        phraseAdapter.setUnlockListener(buyCallback);
        vocalAdapter.setUnlockListener(buyCallback);

        lessonList.setAdapter(lessonAdapter);
        phraseList.setAdapter(phraseAdapter);
        vocalList.setAdapter(vocalAdapter);
        pronunciationList.setAdapter(videoAdapter);
        moreAppList.setAdapter(appAdapter);

        toolbar.setTitle("English Speaking");

        // Each retry listener re-runs only its own carousel's network load. They are set before
        // loadAllContent, so they are already in place when a first failed load sets the ERROR
        // state.
        lessonAdapter.setRetryListener(new Runnable() {
            @Override
            public void run() {
                loadLessons();
            }
        });

        vocalAdapter.setRetryListener(new Runnable() {
            @Override
            public void run() {
                loadVocals();
            }
        });

        phraseAdapter.setRetryListener(new Runnable() {
            @Override
            public void run() {
                loadPhrases();
            }
        });

        videoAdapter.setRetryListener(new Runnable() {
            @Override
            public void run() {
                loadVideos();
            }
        });

        // Passing false lets cached lists from ContentRepository be shown with no request; only
        // empty or missing caches trigger a fetch.
        loadAllContent(false);

        lessonAdapter.setItemClickListener(new IntCallback() {
            @Override
            public void onSelected(int value) {
                // Saves the tapped index under the "lesson" key so that showLessons can scroll
                // back to it when this screen is rebuilt. For example, tapping the fourth card
                // stores 3.
                userPrefs.setCurrentPosition("lesson",value);
                ((MainActivity) getActivity()).onOpenContent();

                // The title is read by index from the adapter's current list, so the index must
                // still be valid for that list when the tap arrives.
                AnalyticsTracker.trackEvent("open_conversation",lessonAdapter.getItems().get(value).getTitle(),"");

                SubLessonFragment subLessonFragment = new SubLessonFragment();
                Bundle args = new Bundle();
                args.putSerializable(PrefKeys.lessonKey, lessonAdapter.getItems().get(value));
                subLessonFragment.setArguments(args);
                ((MainActivity) getActivity()).showFragment(subLessonFragment, true);
            }
        });

        phraseAdapter.setItemClickListener(new IntCallback() {
            @Override
            public void onSelected(int value) {
                userPrefs.setCurrentPosition("phrase",value);
                ((MainActivity) getActivity()).onOpenContent();
                AnalyticsTracker.trackEvent("open_phrase",phraseAdapter.getItems().get(value).getTitle(),"");

                PhraseDetailFragment phraseDetailFragment = new PhraseDetailFragment();
                Bundle args = new Bundle();
                args.putSerializable(PrefKeys.phraseKey, phraseAdapter.getItems().get(value));
                phraseDetailFragment.setArguments(args);
                ((MainActivity) getActivity()).showFragment(phraseDetailFragment, true);
            }
        });

        vocalAdapter.setItemClickListener(new IntCallback() {
            @Override
            public void onSelected(int value) {
                userPrefs.setCurrentPosition("vocal",value);
                ((MainActivity) getActivity()).onOpenContent();
                AnalyticsTracker.trackEvent("open_vocal",vocalAdapter.getItems().get(value).getTitle(),"");

                VocalDetailFragment vocalDetailFragment = new VocalDetailFragment();
                Bundle args = new Bundle();
                args.putSerializable(PrefKeys.vocalKey, vocalAdapter.getItems().get(value));
                vocalDetailFragment.setArguments(args);
                ((MainActivity) getActivity()).showFragment(vocalDetailFragment, true);
            }
        });

        videoAdapter.setItemClickListener(new IntCallback() {
            @Override
            public void onSelected(int value) {
                userPrefs.setCurrentPosition("video",value);
                ((MainActivity) getActivity()).onOpenContent();
                AnalyticsTracker.trackEvent("open_pronunciation",videoAdapter.getItems().get(value).getTitle(),"");

                VideoFragment videoFragment = new VideoFragment();
                Bundle args = new Bundle();
                // Unlike the other carousels, the video screen gets the whole list plus the tapped
                // index. VideoFragment uses them to play the chosen video and to offer the others
                // in its own list.
                args.putSerializable(PrefKeys.listPronunciationKey, videoAdapter.getItems());
                args.putInt(PrefKeys.positionKey, value);
                videoFragment.setArguments(args);
                ((MainActivity) getActivity()).showFragment(videoFragment, true);
            }
        });

        appAdapter.setItemClickListener(new IntCallback() {
            @Override
            public void onSelected(int value) {
                // The cast holds because showMoreApps fills this adapter only with AppItem
                // objects.
                AppItem item = (AppItem) appAdapter.getItems().get(value);
                AnalyticsTracker.trackEvent("click_app",item.getPackageId(),"");
                MarketUtils.launchOrOpenStore(getContext(), item.getPackageId());
            }
        });

        // Remove ads layout
        removeAdsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).removeAds();
                AnalyticsTracker.trackEvent("click_upgrade","","");
            }
        });

        // refresh() repeats this same check, so the banner can be hidden later without rebuilding
        // the view.
        if (userPrefs.isAdsPurchased()) {
            removeAdsView.setVisibility(View.GONE);
        } else {
            removeAdsView.setVisibility(View.VISIBLE);
        }
        showNativeLanguage();
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });

        ((MainActivity)getActivity()).submitScore();
        ((MainActivity)getActivity()).submitUnlock();

    }

    /**
     * With reload true, lessons, phrases and vocabulary skip the cache and always go to the
     * network. With false, each one uses its ContentRepository list and fetches only when that
     * list is null or empty. Videos follow the cache-first rule in both modes. The app list is
     * only ever read from DataPrefs and is never requested.
     */
    private void loadAllContent(boolean reload) {
        // Load lesson
        if (reload) {
            loadLessons();
        } else {
            ArrayList<Lesson> listLesson = ContentRepository.getInstance(getContext()).getLessons();
            if(listLesson == null || listLesson.size() == 0) {
                loadLessons();
            } else {
                showLessons(listLesson);
            }
        }

        // Load phrases
        if (reload) {
            loadPhrases();
        } else {
            ArrayList<PhraseCategory> listPhraseCat = ContentRepository.getInstance(getContext()).getPhraseCategories();
            if(listPhraseCat== null || listPhraseCat.size() == 0) {
                loadPhrases();
            } else {
                showPhrases(listPhraseCat);
            }
        }

        // Load vocal
        if (reload) {
            loadVocals();
        } else {
            ArrayList<VocalCategory> listVocals = ContentRepository.getInstance(getContext()).getVocalCategories();
            if(listVocals == null || listVocals.size() == 0) {
                loadVocals();
            } else {
                showVocals(listVocals);
            }
        }

        // Load videos
        ArrayList<Video> listVideos = ContentRepository.getInstance(getContext()).getVideos();
        if(listVideos == null || listVideos.size() == 0) {
            loadVideos();
        } else {
            showVideos(listVideos);
        }

        // Load more apps
        Type appType = new TypeToken<ArrayList<AppItem>>() {
        }.getType();
        // Parses the JSON string stored in DataPrefs into AppItem objects. The TypeToken keeps the
        // generic element type, which a plain class literal would lose.
        ArrayList<AppItem> listMoreApp = gson.fromJson(dataStore.getMoreAppList(), appType);
        showMoreApps(listMoreApp);
    }

    /**
     * Drops apps whose package is already installed. For example, three stored apps with one
     * installed leave two cards, and both the section and the toolbar action become visible. When
     * none are left, both are hidden and the adapter is left untouched.
     */
    private void showMoreApps(ArrayList<AppItem> listMoreApp) {
        ArrayList<ItemBase> listNewItem = new ArrayList<>();
        for (AppItem item : listMoreApp) {
            if (!AppIntents.isPackageInstalled(item.getPackageId(),getContext())) {
                listNewItem.add(item);
            }
        }

        if (listNewItem.size() > 0) {
            moreAppLayout.setVisibility(View.VISIBLE);
            toolbar.getMenu().findItem(R.id.action_show_list).setVisible(true);

            appAdapter.setItems(listNewItem);
            appAdapter.notifyDataSetChanged();
            appAdapter.setLoadStatus(ItemAdapter.LoadState.DONE_ALL);
        } else {
            moreAppLayout.setVisibility(View.GONE);
            toolbar.getMenu().findItem(R.id.action_show_list).setVisible(false);
        }
    }

    /**
     * The LOADING state is set only when the carousel is empty, so cards already on screen stay
     * until the response replaces them. reloadAll clears the items first, so a language change
     * does show the loading state.
     */
    private void loadLessons() {
        // Show loading indicator if zero item
        if (lessonAdapter.getItems().size() == 0) {
            lessonAdapter.setLoadStatus(ItemAdapter.LoadState.LOADING);
        }

        // Request api
        LessonRequest request = new LessonRequest(getContext(), dataStore.getNativeLanguage());

        // On success the list is written to DataPrefs as JSON and then shown. On failure the ERROR
        // state is set only when nothing is displayed; otherwise the old cards stay and no message
        // appears.
        request.execute(new Response.Listener<ArrayList<Lesson>>() {
            @Override
            public void onResponse(ArrayList<Lesson> response) {
                dataStore.setLessonData(gson.toJson(response));
                showLessons(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (lessonAdapter.getItems().size() == 0) {
                    lessonAdapter.setLoadStatus(ItemAdapter.LoadState.ERROR);
                }

            }
        });


    }

    /**
     * Copies into a list of ItemBase because the shared adapter works with the base type. It then
     * restores the scroll position saved under "lesson", which is 3 in the example above.
     */
    private void showLessons(ArrayList<Lesson> listLesson) {
        ArrayList<ItemBase> listNewItem = new ArrayList<>();
        for (Lesson item : listLesson) {
            listNewItem.add(item);
        }

        lessonAdapter.setItems(listNewItem);
        lessonAdapter.notifyDataSetChanged();
        lessonAdapter.setLoadStatus(ItemAdapter.LoadState.DONE_ALL);
        lessonList.scrollToPosition(userPrefs.getCurrentPosition("lesson"));
    }

    /**
     * Follows the same steps as loadLessons, using the native language and storing the result
     * through setVocalData.
     */
    private void loadVocals() {
        if (vocalAdapter.getItems().size() == 0) {
            vocalAdapter.setLoadStatus(ItemAdapter.LoadState.LOADING);
        }
        VocalRequest request = new VocalRequest(getContext(), dataStore.getNativeLanguage());
        request.execute(new Response.Listener<ArrayList<VocalCategory>>() {
            @Override
            public void onResponse(ArrayList<VocalCategory> response) {
                dataStore.setVocalData(gson.toJson(response));
                showVocals(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike lessons and phrases, a failed vocabulary request that leaves existing
                // cards on screen also shows a toast.
                if (vocalAdapter.getItems().size() == 0) {
                    vocalAdapter.setLoadStatus(ItemAdapter.LoadState.ERROR);
                } else {
                    showToast("Failed to load from server");
                }

            }
        });
    }

    /**
     * Replaces the vocabulary cards, marks loading as done and scrolls to the index saved under
     * "vocal".
     */
    private void showVocals(ArrayList<VocalCategory> listVocal) {
        ArrayList<ItemBase> listNewItem = new ArrayList<>();
        for (VocalCategory item : listVocal) {
            listNewItem.add(item);
        }

        vocalAdapter.setItems(listNewItem);
        vocalAdapter.notifyDataSetChanged();
        vocalAdapter.setLoadStatus(ItemAdapter.LoadState.DONE_ALL);
        vocalList.scrollToPosition(userPrefs.getCurrentPosition("vocal"));
    }

    /**
     * Same steps as loadLessons, storing the result through setPhraseData. A failure with cards
     * showing is silent.
     */
    private void loadPhrases() {
        if (phraseAdapter.getItems().size() == 0) {
            phraseAdapter.setLoadStatus(ItemAdapter.LoadState.LOADING);
        }
        PhraseRequest request = new PhraseRequest(getContext(), dataStore.getNativeLanguage());
        request.execute(new Response.Listener<ArrayList<PhraseCategory>>() {
            @Override
            public void onResponse(ArrayList<PhraseCategory> response) {
                dataStore.setPhraseData(gson.toJson(response));
                showPhrases(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (phraseAdapter.getItems().size() == 0) {
                    phraseAdapter.setLoadStatus(ItemAdapter.LoadState.ERROR);
                }

            }
        });

    }

    private void showPhrases(ArrayList<PhraseCategory> listPhrase) {
        ArrayList<ItemBase> listNewItem = new ArrayList<>();
        for (PhraseCategory item : listPhrase) {
            listNewItem.add(item);
        }

        phraseAdapter.setItems(listNewItem);
        phraseAdapter.notifyDataSetChanged();
        phraseAdapter.setLoadStatus(ItemAdapter.LoadState.DONE_ALL);
        phraseList.scrollToPosition(userPrefs.getCurrentPosition("phrase"));
    }

    private void loadVideos() {
        if (videoAdapter.getItems().size() == 0) {
            videoAdapter.setLoadStatus(ItemAdapter.LoadState.LOADING);
        }
        // The endpoint can be overridden through the englishspeak.video.url system property;
        // otherwise the built-in default is used.
        StringRequest request = new StringRequest(StringRequest.Method.GET, System.getProperty("englishspeak.video.url", "https://backend.example/_ah/api/bbc_english/v1/category/songsfull/8/2015"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info("Response", response);

                        try {
                            JSONObject respObj = new JSONObject(response);
                            // Only the array under "data" is kept. It is saved raw in DataPrefs
                            // and parsed into Video objects. If the body is not JSON or has no
                            // such key, a JSONException is thrown and only logged, so the adapter
                            // keeps its current state, including any LOADING indicator.
                            JSONArray catArr = respObj.getJSONArray("data");

                            dataStore.setPronunciationData(catArr.toString());

                            Type videoType = new TypeToken<ArrayList<Video>>() {
                            }.getType();
                            ArrayList<Video> listVideo = new GsonBuilder().serializeNulls().create().fromJson(catArr.toString(), videoType);

                            showVideos(listVideo);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As with the other carousels, the ERROR state replaces the placeholder only when
                // no videos are displayed.
                if (videoAdapter.getItems().size() == 0) {
                    videoAdapter.setLoadStatus(ItemAdapter.LoadState.ERROR);
                }
            }
        });

        // One queue for every load and retry, so their dispatcher threads do not pile up.
        if (videoQueue == null) {
            videoQueue = Volley.newRequestQueue(getContext());
        }
        videoQueue.add(request);
    }

    /**
     * Fills the video carousel and scrolls to the index saved under "video" when a video was last
     * opened.
     */
    private void showVideos(ArrayList<Video> listVideo) {
        ArrayList<ItemBase> listNewItem = new ArrayList<>();
        for (Video item : listVideo) {
            listNewItem.add(item);
        }

        videoAdapter.setItems(listNewItem);
        videoAdapter.notifyDataSetChanged();
        videoAdapter.setLoadStatus(ItemAdapter.LoadState.DONE_ALL);
        pronunciationList.scrollToPosition(userPrefs.getCurrentPosition("video"));
    }

    /**
     * The stored language setting must be a JSON array of objects with "name" and "code". Names
     * fill the dialog rows in array order, so the tapped index maps straight back to the same
     * object. For example, tapping row 1 reads arr[1], stores its code and full JSON, shows its
     * name and reloads. If the JSON is malformed, the error is logged and no dialog appears.
     */
    private void showLanguageDialog() {
        try {
            final JSONArray arr = new JSONArray(dataStore.getSettingLanguage());

            // Creating item list
            int num = arr.length();
            String[] items = new String[num];

            for (int index = 0; index < num; index++) {
                JSONObject langItem = arr.getJSONObject(index);
                items[index] = langItem.getString("name");
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Choose your native language");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        JSONObject langItem = arr.getJSONObject(which);
                        dataStore.setNativeLanguage(langItem.getString("code"),langItem.toString());
                        languageText.setText(langItem.getString("name"));

                        AnalyticsTracker.trackEvent("change_language",langItem.getString("name"),"");

                        // Reload
                        reloadAll();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the lesson, vocabulary and phrase cards so that their loads show the LOADING state,
     * then requests them again. Videos and the app list keep their items and are refilled from
     * cache when one exists.
     */
    private void reloadAll() {
        lessonAdapter.clearItems();
        vocalAdapter.clearItems();
        phraseAdapter.clearItems();

        loadAllContent(true);

    }

    /**
     * Shows the "name" field of the stored native-language JSON. If that JSON is missing or
     * malformed, the label keeps its layout text and the error is only logged.
     */
    private void showNativeLanguage() {
        try {
            JSONObject langItem = new JSONObject(dataStore.getNativeLanguageJson());
            languageText.setText(langItem.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lesson;
    }

    /**
     * Redraws progress on the three paid carousels and reapplies the ads banner rule. It
     * dereferences the adapters and userPrefs, so it only works after onViewReady has run.
     */
    public void refresh() {
        lessonAdapter.refreshProgress();
        phraseAdapter.refreshProgress();
        vocalAdapter.refreshProgress();
        if (userPrefs.isAdsPurchased()) {
            removeAdsView.setVisibility(View.GONE);
        } else {
            removeAdsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads and filters the stored app list again instead of reusing appAdapter, so the dialog
     * leaves out packages installed since the screen was built. Item clicks index filteredApps,
     * which matches the adapter's positions because the adapter was built from that same list.
     */
    private void showMoreAppsDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_more_app, null);
        RecyclerView rcListApp = (RecyclerView) dialogView.findViewById(R.id.recycler_list_app);
        Type appType = new TypeToken<ArrayList<AppItem>>() {
        }.getType();
        final ArrayList<AppItem> fullListApp = gson.fromJson(dataStore.getMoreAppList(), appType);
        final ArrayList<AppItem> filteredApps = new ArrayList<>();
        for(AppItem app : fullListApp) {
            if (!AppIntents.isPackageInstalled(app.getPackageId(),getContext())) {
                filteredApps.add(app);
            }
        }
        final AppListAdapter appListAdapter = new AppListAdapter(filteredApps);
        rcListApp.setAdapter(appListAdapter);
        dialog.setView(dialogView);
        // The dialog is created before the listeners are attached because both listeners close it
        // through mDialog.
        final Dialog mDialog = dialog.create();
        appListAdapter.setOnItemClickListener(new IntCallback() {
            @Override
            public void onSelected(int value) {
                mDialog.dismiss();
                AppItem app = filteredApps.get(value);
                MarketUtils.launchOrOpenStore(getContext(),app.getPackageId());
            }
        });
        dialogView.findViewById(R.id.txt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Check it out on Play Store: https://play.google.com/store/apps/details?id=com.bririlix.app.englishspeakvocal");
                sendIntent.setType("text/plain");
                // A chooser lets the user pick the app that receives the text, and the dialog is
                // dismissed once the chooser has been started.
                getContext().startActivity(Intent.createChooser(sendIntent, "Sharing with"));
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }
}
