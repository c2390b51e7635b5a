// Stand-in for the Play services result callbacks bound to an activity:
// onSuccess is called with a successful result, onUnresolvableFailure with the
// status of a failed one.
package com.google.android.gms.common.api;

import android.app.Activity;

public abstract class ResolvingResultCallbacks<R extends Result> {
    protected ResolvingResultCallbacks(Activity activity, int requestCode) {
    }

    public abstract void onSuccess(R result);

    public abstract void onUnresolvableFailure(Status status);
}
