package com.torredor.android.receiver.output;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class DisableRev extends BroadcastReceiver {
    Main main;
    AudioManager admgr;
    @Override
    public void onReceive(Context context, Intent intent) {
        // isToggled is static, so this reads the shared flag no matter what main refers to.
        if (main.isToggled) {
            Intent service = new Intent(context, mNotificationService.class);
            // Clearing the flag after stopping lets EnableRev start the service again later.
            context.stopService(service);
            main.isToggled = false;
        }

    }

}
