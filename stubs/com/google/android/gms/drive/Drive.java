// Stand-in for the Drive entry point: the app-folder scope and the Drive API
// token handed to the API client builder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;

public final class Drive {
    private Drive() {
    }

    /** Scope for the app's private Drive folder. */
    public static final String SCOPE_APPFOLDER = "https://www.googleapis.com/auth/drive.appdata";

    public static final Api API = new Api("Drive.API");
}
