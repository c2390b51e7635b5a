// Stand-in for the games sign-in helper: resolves a failed Play services
// connection by starting its resolution, or shows the error text in a dialog.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils {
    private BaseGameUtils() {
    }

    /**
     * Starts the result's resolution with requestCode and returns true; when the result
     * has no resolution (or it cannot be started) shows errorText and returns false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String errorText) {
        if (result != null && result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The resolution is gone: try connecting again.
                if (client != null) {
                    client.connect();
                }
                return false;
            }
        }
        new AlertDialog.Builder(activity)
                .setMessage(errorText)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return false;
    }
}
