/*
 * Runs for any broadcast it receives without checking the action. On a supported device, it resets
 * the stored version code to 0 and queues work on RequestNetflixVersionService with action
 * BOOT_COMPLETED, so a fresh version check runs. Unsupported devices only log.
 */
package com.nortetia.atvchannel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nortetia.atvchannel.service.RequestNetflixVersionService;

import com.nortetia.atvchannel.util.Util;
import unnamed.PreferenceStore;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BootReceiver", "onReceive");

        if(!Util.isDeviceSupported()){
            Log.i("BootReceiver", "device no support");
        }
        else {
            PreferenceStore.setNetflixVersionCode(context.getApplicationContext(), 0L);
            Intent intentNetflix = new Intent(context, RequestNetflixVersionService.class);
            intentNetflix.setAction("BOOT_COMPLETED");
            RequestNetflixVersionService.enqueueVersionCheck(context, intentNetflix);
        }
    }
}
