// Stand-in for the Google+ entry point: the Plus API token and login scope handed
// to the API client builder.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {
    private Plus() {
    }

    public static final Api API = new Api("Plus.API");

    /** Scope for signing in with Google+. */
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
