// Stand-in for the Google+ entry point: the Plus API token and login scope handed
// to the API client builder.
package com.google.android.gms.plus;

public final class c {
    private c() {
    }

    /** The Plus API token. */
    public static final com.google.android.gms.common.api.a b = new com.google.android.gms.common.api.a("Plus.API");

    /** Scope for signing in with Google+. */
    public static final String c = "https://www.googleapis.com/auth/plus.login";
}
