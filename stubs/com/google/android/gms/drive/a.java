// Stand-in for the Drive entry point: the app-folder scope and the Drive API
// token handed to the API client builder.
package com.google.android.gms.drive;

public final class a {
    private a() {
    }

    /** Scope for the app's private Drive folder. */
    public static final String c = "https://www.googleapis.com/auth/drive.appdata";

    /** The Drive API token. */
    public static final com.google.android.gms.common.api.a d = new com.google.android.gms.common.api.a("Drive.API");
}
