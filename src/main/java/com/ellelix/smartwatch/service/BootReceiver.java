/*
 * Starts CommunicateService when a broadcast arrives, after logging the event.
 */
package com.ellelix.smartwatch.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellelix.smartwatch.util.Logger;
import com.ellelix.smartwatch.util.PrefsUtils;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logToFile("----- boot broadcast  start service");
        // The service is started only when the first_use flag reads true; otherwise the broadcast
        // is just logged.
        if (PrefsUtils.getFlag("first_use", context)) {
            Intent i = new Intent(context, CommunicateService.class);
            context.startService(i);
        }
    }
}
