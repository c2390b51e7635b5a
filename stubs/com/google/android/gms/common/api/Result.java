// Stand-in for a Play services call result: every result carries a Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
