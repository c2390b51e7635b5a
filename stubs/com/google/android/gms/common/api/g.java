// Stand-in for a Play services pending result. The stand-in APIs do their work
// when called, so the result is already known: a() returns it, a(j) hands it to
// the callback on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class g<R extends k> {
    private final R result;

    public g(R result) {
        this.result = result;
    }

    /** Waits for and returns the result. */
    public R a() {
        return result;
    }

    /** Delivers the result to the callback on the main thread. */
    public void a(final j callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Status status = result.b();
                if (status != null && status.d()) {
                    callback.b(result);
                } else {
                    callback.b(new j.Status(status != null ? status
                            : new Status(Status.NOT_FOUND, "No status")));
                }
            }
        });
    }
}
