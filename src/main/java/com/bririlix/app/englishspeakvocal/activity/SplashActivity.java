/*
 * Fetches a JSON config with Volley on start, saves ad settings and the language and app lists
 * into prefs, then shows an update dialog or moves on to the native-language picker. The picker is
 * passed over when a language is already saved, and the flow then routes to IntroActivity or
 * MainActivity according to shouldShowGuide. A network error or a parse error goes straight to the
 * picker, which uses whatever language list is stored. The flags isResumed and dataLoaded
 * coordinate with the lifecycle: the picker shows only while resumed, and onResume calls it again
 * once loading has ended.
 */
package com.bririlix.app.englishspeakvocal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bririlix.app.englishspeakvocal.R;
import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.prefs.SettingPrefs;
import com.bririlix.app.englishspeakvocal.utils.AppIntents;
import com.bririlix.app.englishspeakvocal.utils.Logger;
import com.bririlix.app.englishspeakvocal.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private DataPrefs appPrefs;
    private SettingPrefs adsConfig;

    private boolean isResumed = false;
    private boolean dataLoaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        appPrefs = DataPrefs.getInstance(this);
        adsConfig = SettingPrefs.getInstance(this);

        isResumed = false;
        dataLoaded = false;

        loadRemoteSettings();
    }

    private void loadRemoteSettings() {
        // The URL can be overridden through a JVM system property and falls back to the built-in
        // default.
        String url = System.getProperty("englishspeak.config.url", "https://config-host.example/transcript/acfg_speak_v2.txt");

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Logger.info("RES Setting", response);
                try {
                    // Fields written before a missing or mistyped key stay saved; the exception
                    // then sends the user to the picker with the stored language list.
                    applySettings(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    showLanguagePicker();
                }

                // Set after the response is handled, so a later onResume can reopen the picker if
                // it could not show while paused.
                dataLoaded = true;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showLanguagePicker();
                dataLoaded = true;
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Adding request to request queue
        Volley.newRequestQueue(this).add(strReq);
    }

    private void applySettings(String response) throws PackageManager.NameNotFoundException, JSONException {

        JSONObject dataObj = new JSONObject(response);

        JSONObject adsObj = dataObj.getJSONObject("ads_setting");

        // Only the value 1 enables a flag and any other number disables it; a missing key throws
        // JSONException, which onResponse catches.
        if (adsObj.getInt("enable_admob") == 1) {
            adsConfig.setAdmobShown(true);
        } else {
            adsConfig.setAdmobShown(false);
        }
        if (adsObj.getInt("enable_admob_interstitial") == 1) {
            adsConfig.setAdmobInterShown(true);
        } else {
            adsConfig.setAdmobInterShown(false);
        }

        adsConfig.setAdmobId(adsObj.getString("admob_banner_id"));
        adsConfig.setAdmobInterId(adsObj.getString("admob_inters_id"));


        if (adsObj.getInt("enable_FBAds") == 1) {
            adsConfig.setFacebookAdsShown(true);
        } else {
            adsConfig.setFacebookAdsShown(false);
        }
        if (adsObj.getInt("enable_FBAds_interstitial") == 1) {
            adsConfig.setFacebookAdsInterShown(true);
        } else {
            adsConfig.setFacebookAdsInterShown(false);
        }

        adsConfig.setFacebookAdsId(adsObj.getString("fbAds_banner_id"));
        adsConfig.setFacebookAdsInterId(adsObj.getString("fbAds_inter_id"));

        // Unlike the numeric flags, this key is read as a JSON boolean.
        adsConfig.setSwitchAds(adsObj.getBoolean("is_switch"));

        adsConfig.setTimeDelayView(adsObj.getInt("time_delay_sec"));


        JSONObject inListObj = adsObj.getJSONObject("in_list");

        adsConfig.setFacebookAdsNative(inListObj.getString("fbAds_native"));
        adsConfig.setAdsDistanceInList(inListObj.getInt("distance"));
        adsConfig.setAdsInListStart(inListObj.getInt("item_start"));


        // Both lists are optional; when absent, the previously stored value is kept, and the
        // picker later reads the language list from prefs.
        if (dataObj.has("list_lang") ){
            appPrefs.setSettingLanguage(dataObj.getJSONArray("list_lang").toString());
        }
        if (dataObj.has("list_app") ){
            appPrefs.setMoreAppList(dataObj.getJSONArray("list_app").toString());
        }

        // parse update info
        JSONObject updateObj = dataObj.getJSONObject("update_setting");

        int newVersion = updateObj.getInt("update_version");
        int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

        // Example: installed versionCode 12 with update_version 13 shows the dialog; a version of
        // 13 or higher skips it and goes to the picker.
        if (versionCode < newVersion) {
            showUpdateDialog(updateObj.getString("update_title"), updateObj.getString("update_msg"), updateObj.getInt("update_isForce") == 1);
        } else {
            showLanguagePicker();
        }

    }

    /**
     * Not cancelable, so only the buttons close it. "Update Now" only opens the store and does not
     * continue to the picker; when forced, it also closes the splash, so a return from the store
     * cannot go on without the update. When forced, the negative button quits the splash.
     */
    public void showUpdateDialog(final String title, final String message, final boolean forceUpdate) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setCancelable(false);

        // The negative label reads "Quit" for a forced update and "Later" otherwise.
        String negativeStr = "Quit";

        if (!forceUpdate) {
            negativeStr = "Later";
        }

        builder.setMessage(message);

        builder.setPositiveButton(
                "Update Now",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        trackUpdateClick();
                        if (forceUpdate) {
                            finish();
                        }
                    }
                }
        );

        builder.setNegativeButton(negativeStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (forceUpdate) {
                    finish();
                } else {
                    showLanguagePicker();
                }
            }
        });

        builder.setCancelable(false);

        builder.show();


    }

    /**
     * Builds a referrer tag from the installed version before opening the store, for example
     * versionCode 12 gives "update_12". If the package lookup fails, the tag becomes "update_0".
     */
    private void trackUpdateClick() {
        int versionCode = 0;
        String packageName = this.getPackageName();
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String ref = "update_" + String.valueOf(versionCode);

        AppIntents.openPlayStore(this, packageName, ref);
    }

    /**
     * Each stored language entry is a JSON object whose "name" fills the list and whose "code",
     * plus the whole object's JSON, is saved on selection. If the stored list does not parse, the
     * error is only logged and no dialog appears.
     */
    private void showLanguagePicker() {
        final DataPrefs prefs = DataPrefs.getInstance(this);
        boolean hasChosen = !StringUtils.isEmpty(prefs.getNativeLanguage());

        if (hasChosen) {
            openNextScreen();
        } else {
            try {
                final JSONArray langArr = new JSONArray(prefs.getSettingLanguage());
                String[] langName = new String[langArr.length()];
                for (int i = 0; i < langArr.length(); i++) {
                    langName[i] = langArr.getJSONObject(i).getString("name");
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Choose your native language");

                builder.setItems(langName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject obj = langArr.getJSONObject(which);

                            prefs.setNativeLanguage(obj.getString("code"), obj.toString());

                            openNextScreen();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Not cancelable, so leaving the dialog requires choosing a language.
                builder.setCancelable(false);

                //show dialog
                if (!isFinishing() && isResumed) {
                    builder.show();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Both branches finish the splash, so pressing back from the next screen does not return here.
     */
    private void openNextScreen(){
        if (appPrefs.shouldShowGuide()) {
            startActivity(new Intent(this, IntroActivity.class));
            this.finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Before loading ends, the network callbacks drive the picker instead.
        if (dataLoaded) {
            showLanguagePicker();
        }
    }
}
