/*
 * Base class for requests that POST a JSON body to a URL through Volley and pass the decoded reply
 * to a listener. Subclasses supply getUrl, getBody and parseResponse. execute calls the first two
 * at once, before queueing. parseResponse runs later, inside the Volley success callback. Errors
 * are logged and passed unchanged to the error listener.
 */
package com.bririlix.app.englishspeakvocal.e;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bririlix.app.englishspeakvocal.utils.Logger;

import java.nio.charset.Charset;

import org.json.JSONObject;

public abstract class ApiRequest<T> {

    private static final String TAG = ApiRequest.class.getSimpleName();
    protected Context context;
    private StringRequest request;

    abstract protected T parseResponse(String json);

    abstract protected String getUrl();

    abstract protected JSONObject getBody();

    public ApiRequest(Context context) {
        this.context = context;
    }

    public void execute(final Response.Listener<T> listener, final Response.ErrorListener errorListener) {

        // A new request queue is built on every execute call and is not kept between calls.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String url = getUrl();


        Logger.debug(TAG, "URL " + url);

        final JSONObject body = getBody();


        // getBody must not return null, because toString is called on it here and again when
        // Volley writes the body.
        Logger.debug(TAG, "POST:" + body.toString());


        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Logger.info(TAG, "response:" + response);

                // If parsing the reply throws, the listener still gets a result, made by parsing
                // the literal "[]". An exception from that second parse is not caught.
                try {
                    listener.onResponse(parseResponse(response));
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onResponse(parseResponse("[]"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error("Error", error.toString());
                errorListener.onErrorResponse(error);
            }
        }) {
            @Override
            public byte[] getBody() {
                return body.toString().getBytes(Charset.forName("UTF-8"));
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        requestQueue.add(request);
    }
}
