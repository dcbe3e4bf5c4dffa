package com.torredor.android.receiver.output;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class EnableRev extends BroadcastReceiver {
    AudioManager admgr;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips when already on, because a second startService would call onStart again and
        // restart its timers.
        if (!Main.isToggled) {
            Intent service = new Intent(context, mNotificationService.class);
            context.startService(service);

            Main.isToggled = true;

        }
    }

}
