/* Stand-in for the Forter SDK's internal helper of the same name (com.forter.mobile:fortersdk is not served). */
package com.forter.mobile.fortersdk.integrationkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.client.SdkClient;

/** Pushes the queued events when the connectivity changes. */
public class NetworkChangesListener extends BroadcastReceiver {

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SdkClient.getInstance().flushEvents();
    }
}
