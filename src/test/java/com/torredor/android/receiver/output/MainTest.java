/*
 * Drives the Main screen under Robolectric and checks its effects on the notification service, the
 * posted notification, the stored warning choice and the audio mode. Each test builds a fresh
 * Main. setUp clears Main's static toggle flag first, so one test's state cannot leak into the
 * next. launchAndTurnOn is shared by the tests that need the feature on. It drains the service
 * stop queued during launch, so later getNextStartedService and getNextStoppedService calls see
 * only what the test itself caused. Shadows of the application, notification manager and main
 * looper record intents and run posted work synchronously.
 */
package com.torredor.android.receiver.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private Application app;
	private ShadowNotificationManager notifications;
	private AudioManager audio;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Main.isToggled is static, so it outlives a single activity instance; clearing it here
		// keeps each test independent of the order the tests run in.
		Main.isToggled = false;
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences(Main.DATA_NAME, Context.MODE_PRIVATE);
	}

	private void pressOk(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted, so preference writes and
		// dismissal finish before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime, and the event lands at point (1,
		// 1) with no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	/** Launches Main and taps its toggle on, leaving no service intents queued from the launch. */
	private ActivityController<Main> launchAndTurnOn() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		// Launch itself queues a stop of the notification service; taking it off here leaves the
		// stop queue empty for the test's own assertions.
		shadowOf(app).getNextStoppedService();
		ToggleButton enabler = (ToggleButton) controller.get().findViewById(R.id.btnEnabler);
		touch(enabler, MotionEvent.ACTION_DOWN);
		// While held down, the button shows the pressed-off image, which proves the down event
		// reached it before the release toggles it.
		assertEquals(R.drawable.enable_buttons_press_off, shadowOf(enabler.getBackground()).getCreatedFromResId());
		touch(enabler, MotionEvent.ACTION_UP);
		// Runs work the release posted, such as the service start and the home-screen intent.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private void assertStoppedAndCancelled() {
		// Shared check for the tests that turn the feature off: the notification service must be
		// stopped and notification id 1 must be gone.
		assertEquals(mNotificationService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(notifications.getNotification(1));
	}

	@Test
	public void launchShowsWarningButtonsAndInfoFromButtonAndMenu() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Warning", text(main, R.id.btnWarn));
		assertEquals("Info", text(main, R.id.btnInfo));
		assertEquals("OFF", text(main, R.id.btnEnabler));

		// The button and the first menu item must both open InfoDlg; the button's intent is kept
		// so the dialog can be built from it below.
		main.findViewById(R.id.btnInfo).performClick();
		Intent fromButton = shadowOf(main).getNextStartedActivity();
		shadowOf(main).clickMenuItem(R.id.menu_1);
		assertEquals(InfoDlg.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		InfoDlg info = Robolectric.buildActivity(InfoDlg.class, fromButton).setup().get();
		assertEquals("Receiver Output Swap", text(info, R.id.ifoappname));
		assertEquals("Version: 1.0", text(info, R.id.ifoappversion));
		assertEquals("\u00A9 " + new GregorianCalendar().get(GregorianCalendar.YEAR) + " Acme Labs Ltd.",
				text(info, R.id.ifoappcmp));
	}

	@Test
	public void firstStartWarningStoresTheChoiceOnOk() {
		Robolectric.buildActivity(Main.class).setup();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.warn_title), shadowOf(warning).getTitle().toString());
		pressOk(warning);
		// With the box left unchecked, OK stores 0 under IsIdMsg, and the warning appears again on
		// the next launch.
		assertEquals(0, prefs().getInt("IsIdMsg", -1));

		Robolectric.buildActivity(Main.class).setup();
		warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		((CheckBox) shadowOf(warning).getView().findViewById(R.id.idnt1)).setChecked(true);
		// Checking the idnt1 box before OK stores 1 instead.
		pressOk(warning);
		assertEquals(1, prefs().getInt("IsIdMsg", -1));

		// A third launch, after 1 was stored, must show no new dialog; the shown-dialog count is
		// compared before and after.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(Main.class).setup();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void tapOnStartsServicePostsNotificationAndGoesHome() {
		Main main = launchAndTurnOn().get();
		ToggleButton enabler = (ToggleButton) main.findViewById(R.id.btnEnabler);
		assertTrue(enabler.isChecked());
		assertEquals(R.drawable.enable_buttons_norm_on, shadowOf(enabler.getBackground()).getCreatedFromResId());
		assertTrue(Main.isToggled);
		assertEquals(mNotificationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		Notification notification = notifications.getNotification(1);
		assertEquals(app.getString(R.string.notif_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.notif_message), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getString(R.string.notif_ticker), notification.tickerText.toString());
		// The notification must be ongoing, and its two actions must be Enable then Disable, in
		// that order.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("Enable", notification.actions[0].title.toString());
		assertEquals("Disable", notification.actions[1].title.toString());
		assertEquals(Main.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// After turning on, Main sends an intent for the home screen.
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void tapInCommunicationModeTurnsOffWithoutPostingTheNotification() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(app).getNextStoppedService();
		// In communication mode the tap leaves the toggle off, starts no service, sends no home
		// intent, and stops the service.
		audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
		ToggleButton enabler = (ToggleButton) main.findViewById(R.id.btnEnabler);
		touch(enabler, MotionEvent.ACTION_DOWN);
		touch(enabler, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(enabler.isChecked());
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertStoppedAndCancelled();
	}

	@Test
	public void notificationActionsStopAndStartTheServiceOnce() throws Exception {
		launchAndTurnOn();
		// Drops the start caused by turning on, so any start counted below comes only from the
		// Enable action.
		shadowOf(app).getNextStartedService();
		Notification.Action[] actions = notifications.getNotification(1).actions;

		// actions[1] is Disable: sending it clears the toggle flag and stops the service.
		actions[1].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Main.isToggled);
		assertEquals(mNotificationService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// Enable is sent twice, yet the check after the first start shows no second start queued,
		// so a repeated Enable while already on starts nothing more.
		actions[0].actionIntent.send();
		actions[0].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Main.isToggled);
		assertEquals(mNotificationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void warningButtonShowsWarningWithoutChangingTheChoice() {
		// A stored 1 is the checked-box choice, so launch must show no dialog.
		prefs().edit().putInt("IsIdMsg", 1).commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		main.findViewById(R.id.btnWarn).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals(app.getString(R.string.warn_title), shadowOf(warning).getTitle().toString());
		pressOk(warning);
		// Opening the warning from its button and pressing OK leaves the stored choice at 1.
		assertEquals(1, prefs().getInt("IsIdMsg", -1));
	}

	@Test
	public void exitMenuStopsServiceCancelsNotificationAndFinishes() {
		Main main = launchAndTurnOn().get();
		// Choosing menu_2 must turn the feature off and finish the activity.
		shadowOf(main).clickMenuItem(R.id.menu_2);
		assertStoppedAndCancelled();
		assertTrue(main.isFinishing());
	}

	@Test
	public void comingBackResetsTheToggle() {
		ActivityController<Main> controller = launchAndTurnOn();
		// A pause and resume alone must turn the toggle off, restore the normal-off image and stop
		// the service.
		controller.pause().resume();
		ToggleButton enabler = (ToggleButton) controller.get().findViewById(R.id.btnEnabler);
		assertFalse(enabler.isChecked());
		assertEquals(R.drawable.enable_buttons_norm_off, shadowOf(enabler.getBackground()).getCreatedFromResId());
		assertStoppedAndCancelled();
	}

	@Test
	public void backKeyStopsServiceAndRestoresNormalAudio() {
		Main main = launchAndTurnOn().get();
		audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
		// Communication mode and music volume 15 match the state the service sets while running;
		// Back must bring them to normal mode and volume 1.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertStoppedAndCancelled();
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
	}
}
