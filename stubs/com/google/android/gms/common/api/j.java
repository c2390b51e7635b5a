// Stand-in for the Play services result callbacks bound to an activity: b(k) is
// called with a successful result, b(Status) with the status of a failed one.
//
// The app overrides these in anonymous classes written inside AsyncTask
// subclasses, where the simple name "Status" would otherwise mean AsyncTask.Status.
// So j declares its own member type j.Status (a common.api.Status), which is what
// "Status" means inside a j subclass. Failures are delivered as j.Status; a
// subclass may override either b(j.Status) or b(common.api.Status).
package com.google.android.gms.common.api;

import android.app.Activity;

public abstract class j {
    public j(Activity activity, int requestCode) {
    }

    /** Called with the result when its status is a success. */
    public abstract void b(k result);

    /** Called with the status when the call failed. Passes it on to b(common.api.Status). */
    public void b(Status status) {
        b((com.google.android.gms.common.api.Status) status);
    }

    /** Called with the status when the call failed, unless b(j.Status) is overridden. */
    public void b(com.google.android.gms.common.api.Status status) {
    }

    /** The failure status handed to b(Status). */
    public static class Status extends com.google.android.gms.common.api.Status {
        public Status(com.google.android.gms.common.api.Status status) {
            super(status.e(), status.a());
        }
    }
}
