/*
 * Main screen for switching audio output through mNotificationService. A change of the toggle's
 * checked state reaches onCheckedChanged. Turning it on starts the service, posts an ongoing
 * notification whose enable and disable actions go to EnableRev and DisableRev, and sends the user
 * to the home screen. Turning it off stops the service. The static isToggled flag is shared with
 * those receivers so that they do not start or stop the service a second time. A warning dialog
 * appears at start unless its checkbox was ticked earlier. The back key, menu_2 and onResume each
 * stop the service and cancel notification 1.
 */
package com.torredor.android.receiver.output;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

public class Main extends Activity implements CompoundButton.OnCheckedChangeListener {
	ToggleButton enabler;
	AudioManager admgr;
	Button warndlg;
	Button infodlg;
	Intent service;
	PendingIntent p_notifEnabler;
	PendingIntent p_notifDisable;
	/**
	 * Name of the preferences file that holds the IsIdMsg key, not a key itself.
	 */
	public static final String DATA_NAME = "IsChecked";
	NotificationCompat.Builder mBuilder;
	CharSequence mNotifTitle, mNotifMessage, mNotifEnable, mNotifDisable,
			mNotifTicker;
	public boolean isServiceRunning;
	/**
	 * Static so EnableRev and DisableRev can read and change it without a reference to this
	 * activity; onCheckedChanged sets it true when the toggle turns on.
	 */
	public static boolean isToggled = false;
	public CheckBox ckdata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Both broadcasts use request code 0 but target different receiver classes, so the system
		// keeps them as two distinct PendingIntents instead of merging them.
		p_notifEnabler = PendingIntent.getBroadcast(Main.this, 0, new Intent(
				Main.this, EnableRev.class), 0);
		p_notifDisable = PendingIntent.getBroadcast(Main.this, 0, new Intent(
				Main.this, DisableRev.class), 0);

		mNotifTitle = getText(R.string.notif_title);
		mNotifMessage = getText(R.string.notif_message);
		mNotifTicker = getText(R.string.notif_ticker);
		mNotifEnable = getText(R.string.notif_action_enable);
		mNotifDisable = getText(R.string.notif_action_disable);

		// One Intent is reused for every startService and stopService call in this activity.
		service = new Intent(this, mNotificationService.class);
		AlertDialog.Builder dlg = new AlertDialog.Builder(Main.this);
		LayoutInflater inflereDialog1 = LayoutInflater.from(Main.this);
		View viewDialog1 = inflereDialog1.inflate(R.layout.warn_dlg, null);
		// Only this startup dialog's checkbox is kept in ckdata; btnWarnDlg inflates its own copy
		// of the layout and never reads it.
		ckdata = (CheckBox) viewDialog1.findViewById(R.id.idnt1);
		ckdata.setVisibility(CheckBox.VISIBLE);
		dlg.setView(viewDialog1);
		dlg.setTitle(R.string.warn_title);
		dlg.setMessage(R.string.warn_msg);
		dlg.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Remember whether the warning should be skipped on the next start
						int ckreslt = 0;
						if (ckdata.isChecked()) {
							ckreslt = 1;
						} else {
							ckreslt = 0;
						}
						SharedPreferences settings = getSharedPreferences(
								DATA_NAME, Context.MODE_PRIVATE);
						SharedPreferences.Editor edtr = settings.edit();
						edtr.putInt("IsIdMsg", ckreslt);
						edtr.commit();
					}
				});
		SharedPreferences prefs = getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
		// The default 0 makes the warning show on first launch; only a stored 1, written when the
		// box was ticked at OK, hides it.
		if (prefs.getInt("IsIdMsg", 0) != 1) {
			dlg.show();
		}
		admgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		warndlg = (Button) findViewById(R.id.btnWarn);
		infodlg = (Button) findViewById(R.id.btnInfo);
		enabler = (ToggleButton) findViewById(R.id.btnEnabler);
		enabler.setOnCheckedChangeListener(this);

		warndlg.setBackgroundResource(R.drawable.small_buttons_norm);
		infodlg.setBackgroundResource(R.drawable.small_buttons_norm);
		enabler.setBackgroundResource(R.drawable.enable_buttons_norm_off);

		// Returning false leaves the touch unconsumed, so normal click handling still runs; the
		// listener only swaps the pressed and normal backgrounds.
		warndlg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					warndlg.setBackgroundResource(R.drawable.small_buttons_norm);
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					warndlg.setBackgroundResource(R.drawable.small_buttons_down);
				}
				return false;
			}
		});

		infodlg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					infodlg.setBackgroundResource(R.drawable.small_buttons_norm);
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					infodlg.setBackgroundResource(R.drawable.small_buttons_down);
				}
				return false;
			}
		});

		// On ACTION_UP this listener runs before the button's own click toggles it. So in normal
		// mode the state is forced to false and the click turns it true, starting the service. In
		// communication mode it is forced true, without running the on path, and the click turns
		// it false.
		enabler.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (admgr.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
						enabler.setBackgroundResource(R.drawable.enable_buttons_norm_on);
						// Detaching Main.this around setChecked is what keeps onCheckedChanged
						// silent here; reattaching it lets the following click's change to false
						// reach the off branch and stop the service.
						enabler.setOnCheckedChangeListener(null);
						enabler.setChecked(true);
						enabler.setOnCheckedChangeListener(Main.this);
					} else {
						enabler.setBackgroundResource(R.drawable.enable_buttons_norm_off);
						// The listener stays attached here, so if the button was checked this
						// first runs the off branch, and the click then flips it on again through
						// the on path.
						enabler.setChecked(false);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (admgr.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
						// The pressed background follows the audio mode, not the button's checked
						// state.
						enabler.setBackgroundResource(R.drawable.enable_buttons_press_on);
					} else {
						enabler.setBackgroundResource(R.drawable.enable_buttons_press_off);
					}
				}
				return false;
			}
		});

	}

	@Override
	protected void onResume() {

		// Coming back to this screen undoes the on state: the service is stopped, the toggle reset
		// to off and the ongoing notification removed.
		stopService(service);
		enabler.setChecked(false);
		enabler.setBackgroundResource(R.drawable.enable_buttons_norm_off);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// ID 1 matches the notify call in onCheckedChanged.
		mNotificationManager.cancel(1);
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back stops the service, clears the notification and leaves music at volume index 1
			// in normal mode; the event still goes to super, so normal back handling proceeds.
			stopService(service);
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(1);
			admgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			admgr.setStreamVolume(AudioManager.STREAM_MUSIC, 1,
					AudioManager.FLAG_PLAY_SOUND);
			admgr.setMode(AudioManager.MODE_NORMAL);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		admgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Reads enabler directly instead of isChecked; both refer to the same button, because
		// enabler is the only view given this listener.
		if (enabler.isChecked()) {

			enabler.setBackgroundResource(R.drawable.enable_buttons_norm_on);
			// Starting the service is what puts audio into communication mode with the
			// speakerphone off, in its onStart.
			startService(service);
			isServiceRunning = true;
			isToggled = true;

			mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setSmallIcon(R.drawable.ic_launcher);
			mBuilder.setContentTitle(mNotifTitle);
			mBuilder.setContentText(mNotifMessage);
			mBuilder.setTicker(mNotifTicker);
			mBuilder.addAction(R.drawable.pattern_bg, mNotifEnable,
					p_notifEnabler);
			mBuilder.addAction(R.drawable.pattern_bg, mNotifDisable,
					p_notifDisable);
			mBuilder.setOngoing(true);
			mBuilder.setLights(Color.CYAN, 2000, 2000);
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
			mBuilder.setSound(null);
			mBuilder.setAutoCancel(true);

			Intent resultIntent = new Intent(this, Main.class);
			// Tapping the notification reopens Main through this back stack, and Main's onResume
			// then stops the service and clears the notification.
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addParentStack(Main.class);
			stackBuilder.addNextIntent(resultIntent);
			resultIntent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
							Intent.FLAG_ACTIVITY_NEW_TASK | 
							Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// Request code 0 with FLAG_UPDATE_CURRENT updates an existing matching PendingIntent
			// instead of creating another one.
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(1, mBuilder.build());

			// Send the user to the home screen while the service keeps running
			Intent pause = new Intent();
			pause.setAction(Intent.ACTION_MAIN);
			pause.addCategory(Intent.CATEGORY_HOME);
			pause.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_FORWARD_RESULT | 
					Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | 
					Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | 
					Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(pause);
		} else {
			// The off branch only stops the service and resets the background; notification 1
			// stays until onResume, back or menu_2 cancels it.
			stopService(service);
			isServiceRunning = false;
			enabler.setBackgroundResource(R.drawable.enable_buttons_norm_off);

		}

	}

	/**
	 * Shows the same warning layout on demand; its OK handler saves nothing, so ticking the
	 * checkbox here does not affect the startup preference.
	 */
	public void btnWarnDlg(View view) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(Main.this);
		LayoutInflater inflereDialog1 = LayoutInflater.from(Main.this);
		View viewDialog1 = inflereDialog1.inflate(R.layout.warn_dlg, null);
		dlg.setView(viewDialog1);
		dlg.setTitle(R.string.warn_title);
		dlg.setMessage(R.string.warn_msg);
		dlg.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dlg.show();
	}

	/**
	 * Opens InfoDlg, the same screen as the menu_1 item.
	 */
	public void btnInfoDlg(View view) {

		Intent infodlg = new Intent(this, InfoDlg.class);
		startActivity(infodlg);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_1:
			Intent infodlg = new Intent(this, InfoDlg.class);
			startActivity(infodlg);
			break;
		// menu_2 shuts everything down: it stops the service, removes notification 1 and finishes
		// the activity.
		case R.id.menu_2:
			stopService(service);
			isServiceRunning = false;
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(1);
			finish();
			break;
		}

		return false;
	}

}
