package com.torredor.android.receiver.output;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class EnableRev extends BroadcastReceiver {
    Main main;
    AudioManager admgr;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips when already on, because a second startService would call onStart again and
        // restart its timers.
        if (!main.isToggled) {
            Intent service = new Intent(context, mNotificationService.class);
            context.startService(service);

            main.isToggled = true;

        }
    }

}
