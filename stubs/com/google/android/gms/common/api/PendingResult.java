// Stand-in for a Play services pending result. The stand-in APIs do their work
// when called, so the result is already known: await() returns it,
// setResultCallback hands it to the callback on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    /** Delivers the result to the callback on the main thread. */
    public void setResultCallback(final ResolvingResultCallbacks<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Status status = result.getStatus();
                if (status != null && status.isSuccess()) {
                    callback.onSuccess(result);
                } else {
                    callback.onUnresolvableFailure(status != null ? status
                            : new Status(Status.NOT_FOUND, "No status"));
                }
            }
        });
    }
}
