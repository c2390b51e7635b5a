/*
 * Answers a broadcast by checking connectivity and sending a new "INTERNET_STATUS" intent whose
 * "STATUS" extra is 0 when connected and 1 when not.
 */
package com.bririlix.app.englishspeakvocal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bririlix.app.englishspeakvocal.utils.Logger;
import com.bririlix.app.englishspeakvocal.utils.NetworkUtils;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast triggers a fresh check, so listeners get the current state rather than
        // anything carried in the incoming intent.
        if (NetworkUtils.isConnected(context)) {
            Logger.info("NET", "Connected");
            Intent netIntent = new Intent("INTERNET_STATUS");
            netIntent.putExtra("STATUS", 0);
            context.sendBroadcast(netIntent);
        } else {
            Logger.info("NET", "Disconnected");
            Intent netIntent = new Intent("INTERNET_STATUS");
            netIntent.putExtra("STATUS", 1);
            context.sendBroadcast(netIntent);
        }
    }
}
