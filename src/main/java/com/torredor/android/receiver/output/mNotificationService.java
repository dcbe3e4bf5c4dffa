/*
 * Background service that sends audio to the earpiece by holding AudioManager in communication
 * mode with the speakerphone off and music at volume index 15. onStart applies that state and
 * starts two daemon timers, and each tick is posted to a main-thread handler. The 250 ms timer
 * reacts when playback first starts: it drops to normal mode at volume 1 and restores
 * communication mode 500 ms later. The 5 s timer puts communication mode back if it was changed
 * and clears isMusicRunning once playback stops. onDestroy cancels both timers and restores normal
 * mode at volume 1.
 */
package com.torredor.android.receiver.output;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class mNotificationService extends Service {
	AudioManager admgr;
	Timer checkMusicStatus;
	Handler handler, mCheckStatusHandler;
	private Handler mHandler;
	private Runnable mRunnable;
	Timer checkStatus;
	/**
	 * Set by the first 250 ms tick that sees music playing and cleared by CheckStatus when none is
	 * playing, so the switch runs once per playback session.
	 */
	boolean isMusicRunning = false;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Communication mode with the speakerphone off sends audio to the earpiece
		admgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		admgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
		admgr.setSpeakerphoneOn(false);
		admgr.adjustVolume(AudioManager.ADJUST_SAME,
				AudioManager.FLAG_PLAY_SOUND);
		admgr.setStreamVolume(
				AudioManager.STREAM_MUSIC,
				15,
				AudioManager.FLAG_SHOW_UI);

		CheckMusicStatus();
		CheckStatus();

	}

	public void CheckMusicStatus() {
		// Cancelling the old timer first keeps a repeated onStart from leaving two timers running.
		if (checkMusicStatus != null) {
			checkMusicStatus.cancel();
		}
		checkMusicStatus = new Timer(true);
		// The Handler binds to the thread calling onStart, the main thread, so the AudioManager
		// calls run there and not on the timer thread.
		handler = new Handler();
		checkMusicStatus.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (admgr.isMusicActive()) {
							if (!isMusicRunning) {
								admgr.setMode(AudioManager.MODE_NORMAL);
								admgr.setStreamVolume(AudioManager.STREAM_MUSIC, 1,
										AudioManager.FLAG_SHOW_UI);
								
								// Switch back to the earpiece shortly after playback starts
								mRunnable = new Runnable() {
									
									@Override
									public void run() {
										admgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
										admgr.setSpeakerphoneOn(false);
										admgr.adjustVolume(AudioManager.ADJUST_SAME,
												AudioManager.FLAG_PLAY_SOUND);
										admgr.setStreamVolume(
												AudioManager.STREAM_MUSIC,
												15,
												AudioManager.FLAG_SHOW_UI);
									}
								};
								mHandler = new Handler();
								// With a 250 ms period, playback is noticed within 250 ms of
								// starting, and normal mode then lasts 500 ms before this restore
								// runs.
								mHandler.postDelayed(mRunnable, 500);
								isMusicRunning = true;
							}
						}
					}
				});
			}
		}, 250, 250);

	}

	public void CheckStatus() {
		if (checkStatus != null) {
			checkStatus.cancel();
		}
		checkStatus = new Timer(true);
		mCheckStatusHandler = new Handler();
		checkStatus.schedule(new TimerTask() {

			@Override
			public void run() {
				mCheckStatusHandler.post(new Runnable() {

					@Override
					public void run() {
						// This runs 5 s after start and then every 5 s, so a mode changed
						// elsewhere returns to communication mode within at most 5 s.
						admgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						if (!admgr.isMusicActive()) {
							isMusicRunning = false;
						}
						if (admgr.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
							admgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
							admgr.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_SAME, AudioManager.FLAG_PLAY_SOUND);
						}

					}
				});

			}
		}, 5000, 5000);
	}

	@Override
	public void onDestroy() {
		// A still-pending mRunnable is removed; otherwise it would run after the reset below and
		// put the device back into communication mode.
		checkMusicStatus.cancel();
		checkStatus.cancel();
		if (mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		checkStatus = null;
		checkMusicStatus = null;
		admgr.setMode(AudioManager.MODE_NORMAL);
		admgr.setStreamVolume(AudioManager.STREAM_MUSIC, 1,
				AudioManager.FLAG_SHOW_UI);
		super.onDestroy();
	}

}
