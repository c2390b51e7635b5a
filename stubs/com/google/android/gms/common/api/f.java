// Stand-in for the Play services API client. Connecting signs in a local player:
// e() marks the client connected and tells every connection callback on the main
// thread; g() disconnects. Nothing goes over the network.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class f {
    private final List<b> connectionCallbacks;
    private volatile boolean connected;

    private f(a builder) {
        this.connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
    }

    /** Connects: signs in the local player and reports it to the callbacks. */
    public void e() {
        if (connected) {
            return;
        }
        connected = true;
        final List<b> callbacks = new ArrayList<>(connectionCallbacks);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    return;
                }
                for (b callback : callbacks) {
                    callback.a((Bundle) null);
                }
            }
        });
    }

    /** Disconnects. */
    public void g() {
        connected = false;
    }

    /** True while connected. */
    public boolean j() {
        return connected;
    }

    /**
     * True while a connection is being set up. The local sign-in completes inside e(),
     * so there is no in-between state.
     */
    public boolean k() {
        return false;
    }

    /** Builder for the client. */
    public static class a {
        private final List<b> connectionCallbacks = new ArrayList<>();

        public a(Context context) {
        }

        public a a(b callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public a a(c listener) {
            return this;
        }

        public a a(com.google.android.gms.common.api.a api) {
            return this;
        }

        public a a(String scope) {
            return this;
        }

        /** Builds the client. */
        public f b() {
            return new f(this);
        }
    }

    /** Connection callbacks. */
    public interface b {
        /** Connected. */
        void a(Bundle connectionHint);

        /** Connection suspended. */
        void a(int cause);
    }

    /** Connection failure listener. */
    public interface c {
        void a(com.google.android.gms.common.a result);
    }
}
