/*
 * Broadcast receiver for the notification's disable action: when the shared Main.isToggled flag is
 * set, it stops mNotificationService and clears that flag, so a repeated tap does nothing.
 */
package com.torredor.android.receiver.output;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class DisableRev extends BroadcastReceiver {
    AudioManager admgr;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Main.isToggled) {
            Intent service = new Intent(context, mNotificationService.class);
            context.stopService(service);
            Main.isToggled = false;
        }

    }

}
