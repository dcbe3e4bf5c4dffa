/*
 * Starts and stops mNotificationService under Robolectric and checks the audio mode and music
 * volume it leaves. The service's timers run on their own threads, so tests sleep in real time and
 * then idle the main looper to run what those timers posted. idleFor then advances the looper
 * clock to fire delayed work. After the service is destroyed, every test expects normal mode with
 * music volume 1.
 */
package com.torredor.android.receiver.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class mNotificationServiceTest {
	private AudioManager audio;

	@Before
	public void setUp() {
		audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
	}

	private void assertAudio(int mode, int volume) {
		assertEquals(mode, audio.getMode());
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** Lets the service's timer threads fire, then runs what they posted to the main looper. */
	private void waitForTimers(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void holdsEarpieceThroughMusicAndModeChangesUntilStopped() throws Exception {
		ServiceController<mNotificationService> service = Robolectric.buildService(mNotificationService.class)
				.create().startCommand(0, 1);
		// Starting alone puts audio into communication mode at music volume 15 with the
		// speakerphone off.
		assertAudio(AudioManager.MODE_IN_COMMUNICATION, 15);
		assertFalse(audio.isSpeakerphoneOn());

		shadowOf(audio).setIsMusicActive(true);
		// Once music plays, the next timer pass drops to normal mode at volume 1. Then 500 ms of
		// looper time restores communication mode and volume 15.
		waitForTimers(600);
		assertAudio(AudioManager.MODE_NORMAL, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertAudio(AudioManager.MODE_IN_COMMUNICATION, 15);

		audio.setMode(AudioManager.MODE_RINGTONE);
		// A mode changed elsewhere, here to ringtone, is set back to communication mode within
		// about 4.8 seconds.
		waitForTimers(4800);
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

		service.destroy();
		assertAudio(AudioManager.MODE_NORMAL, 1);
	}

	@Test
	public void stopBeforeTheEarpieceSwitchKeepsNormalMode() throws Exception {
		ServiceController<mNotificationService> service = Robolectric.buildService(mNotificationService.class)
				.create().startCommand(0, 1);
		shadowOf(audio).setIsMusicActive(true);
		waitForTimers(600);
		// Destroying between the drop to normal mode and the delayed switch back must cancel that
		// switch, so advancing 500 ms still shows normal mode.
		service.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertAudio(AudioManager.MODE_NORMAL, 1);
	}

	@Test
	public void secondStartLeavesNoTimerRunningAfterStop() throws Exception {
		// After two starts and a destroy, playing music must change nothing from normal mode at
		// volume 1, so no timer from either start may still be running.
		Robolectric.buildService(mNotificationService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
		shadowOf(audio).setIsMusicActive(true);
		waitForTimers(600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertAudio(AudioManager.MODE_NORMAL, 1);
	}
}
