package com.bririlix.app.englishspeakvocal.e;

import android.content.Context;

import com.android.volley.m;
import com.android.volley.n;
import com.android.volley.s;
import com.android.volley.toolbox.k;
import com.android.volley.toolbox.l;
import com.bririlix.app.englishspeakvocal.utils.Logger;

import java.nio.charset.Charset;

import org.json.JSONObject;

public abstract class ApiRequest<T> {

    private static final String TAG = ApiRequest.class.getSimpleName();
    protected Context context;
    private k request;

    abstract protected T parseResponse(String json);

    abstract protected String getUrl();

    abstract protected JSONObject getBody();

    public ApiRequest(Context context) {
        this.context = context;
    }

    public void execute(final n.b<T> listener, final n.a errorListener) {

        m requestQueue = l.a(context);
        String url = getUrl();


        Logger.debug(TAG, "URL " + url);

        final JSONObject body = getBody();


        Logger.debug(TAG, "POST:" + body.toString());


        // method 1 is POST
        request = new k(1, url, new n.b<String>() {
            @Override
            public void a(final String response) {
                Logger.info(TAG, "response:" + response);

                try {
                    listener.a(parseResponse(response));
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.a(parseResponse("[]"));
                }
            }
        }, new n.a() {
            @Override
            public void a(s error) {
                Logger.error("Error", error.toString());
                errorListener.a(error);
            }
        }) {
            @Override
            public byte[] q() {
                return body.toString().getBytes(Charset.forName("UTF-8"));
            }

            @Override
            public String p() {
                return "application/json";
            }
        };

        requestQueue.a(request);
    }
}
