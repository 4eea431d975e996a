/*
 * Keeps a full-screen locker window above other apps and turns off the system keyguard while it
 * runs. onCreate holds a partial wake lock, disables the keyguard, prepares the window parameters,
 * registers receivers for clock ticks, phone state and screen on/off, and runs in the foreground.
 * A start intent with show set to true, which LockerReceiver sends on screen off, calls Lock. Lock
 * builds the view through ViewFactory and adds it to the window manager, and unLock removes it.
 * isLock and CommonMarks.locker_alive track whether the view is attached, and CommonMarks.isPhone
 * blocks locking during a call.
 */
package home.solo.plugin.locker.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import home.solo.plugin.locker.listener.SoloLockerListener;
import home.solo.plugin.locker.util.CommonMarks;
import home.solo.plugin.locker.util.SettingsHelper;
import home.solo.plugin.locker.view.ViewFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows the locker screen as a window above other apps.
 */
public class LockerService extends Service implements SoloLockerListener {

	/**
	 * Set by initView inside Lock and cleared by unLock, so it is non-null only while a locker is
	 * built or shown.
	 */
	private View screenView;
	private DisplayMetrics display;
	private ViewFactory factory;

	private BroadcastReceiver timeChanged;

	/**
	 * True only while screenView is attached, so Lock never adds a second view and unLock never
	 * removes an absent one.
	 */
	private boolean isLock;
	/**
	 * Built once in initLockData and reused by every Lock.
	 */
	private WindowManager.LayoutParams wmParams;
	private WindowManager windowManager;
	private String lockerPackage;
	private int lockerType;
	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;
	private PowerManager.WakeLock wakeLock = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		acquireWakeLock();
		disSysLocker(); // 取消系统默认的锁屏
		initLockData();
		// Foreground state with notification id 2 makes the system far less likely to kill the
		// service while it waits for screen-off.
		startForeground(2, new Notification());
		LockerReceiver receiver = LockerReceiver.getInstance(this.getApplicationContext());
		IntentFilter recevierFilter = new IntentFilter();
		recevierFilter.addAction(Intent.ACTION_SCREEN_OFF);
		recevierFilter.addAction(Intent.ACTION_SCREEN_ON);
		recevierFilter.setPriority(1000);
		getApplicationContext().registerReceiver(receiver,
				recevierFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start, including sticky restarts, broadcasts the lockscreen exit action with this
		// plugin as sender; BootStartLocker ignores this sender.
		Intent lockerMaster = new Intent("com.android.lockscreen.intent.action.EXIT");
		lockerMaster
				.putExtra("com.android.lockscreen.intent.extra.SENDER", "home.solo.plugin.locker");
		this.sendBroadcast(lockerMaster);
		// A null intent comes from a sticky restart; only an explicit show=true locks the screen.
		if (intent != null && intent.getBooleanExtra("show", false)) {
			Lock();
		} else
			flags = Service.START_STICKY;
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		LockerReceiver receiver = LockerReceiver.getInstance(this.getApplicationContext());
		// Removes the receivers registered in onCreate and initLockData; unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		this.getApplicationContext().unregisterReceiver(receiver);
		this.getApplicationContext().unregisterReceiver(timeChanged);
		// While locker_on_off is on (the default), destruction immediately requests a fresh start.
		// BootStartLocker clears the flag before it stops the service, so that stop is final.
		if (SettingsHelper.getBooleanPref(this, "locker_on_off", true)) {
			Intent intent = new Intent();
			intent.setClass(this, LockerService.class);
			startService(intent);
		}
		releaseWakeLock();
		resSysLocker();
		super.onDestroy();
	}

	/**
	 * Disable the system keyguard
	 */
	private void disSysLocker() {
		// Disables the keyguard at most once per instance. The syslocker preference records this
		// so that resSysLocker knows to re-enable it.
		if (keyguardLock == null) {
			keyguardManager = (KeyguardManager) this.getApplicationContext()
					.getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = keyguardManager.newKeyguardLock("");
			keyguardLock.disableKeyguard();// 取消系统默认的锁屏
			SettingsHelper.setBooleanPref(this, "syslocker",
					true);
		}
	}

	/**
	 * Restore the system locker
	 */
	private void resSysLocker() {
		if (SettingsHelper.getBooleanPref(this, "syslocker",
				false)) {
			// In an instance that never disabled the keyguard, keyguardLock is null and only the
			// flag is cleared.
			if (keyguardLock != null)
				keyguardLock.reenableKeyguard();// 恢复系统默认锁屏
			SettingsHelper.setBooleanPref(this, "syslocker",
					false);
		}
	}

	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running with the screen off. ON_AFTER_RELEASE
			// keeps the screen lit briefly after the lock is released.
			wakeLock = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE,
					"PostLocationService");
			if (wakeLock != null)
				wakeLock.acquire();
		}
	}

	/**
	 * Release the WakeLock
	 */
	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Called by every Lock, so a theme package or style changed in settings takes effect at the
	 * next lock.
	 */
	public void initView() {
		lockerPackage = SettingsHelper.getStringPref(this,
				"locker_resource_package",
				"home.solo.plugin.locker");
		lockerType = SettingsHelper.getIntPref(this,
				"locker_type", CommonMarks.DEFAULT_STYLE);
		// The styles draw from the theme package: one no longer installed falls back to Default.
		if (!CommonMarks.checkApkExist(this, lockerPackage)) {
			lockerPackage = "home.solo.plugin.locker";
			lockerType = CommonMarks.DEFAULT_STYLE;
		}
		factory = new ViewFactory(this, this, lockerPackage, lockerType);
		screenView = factory.getScreen();
	}

	public void initLockData() {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.TRANSLUCENT;
		wmParams.gravity = Gravity.CENTER;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
		display = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(display);
		// The size is read once at creation, in pixels; for example, a 1080x1920 display yields a
		// 1080x1920 window.
		wmParams.width = display.widthPixels;
		wmParams.height = display.heightPixels;
		// Not focusable, so the window receives touches but not key input. SHOW_WHEN_LOCKED lets
		// it appear above the keyguard.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		wmParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		// Registered here and unregistered in onDestroy, so initLockData must run only once per
		// instance.
		timeChanged = new StateChanged();
		IntentFilter recevierFilter = new IntentFilter();
		recevierFilter.addAction(Intent.ACTION_TIME_TICK);
		recevierFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		recevierFilter.setPriority(1000);
		getApplicationContext().registerReceiver(timeChanged,
				recevierFilter);

	}

	class StateChanged extends BroadcastReceiver {

		public StateChanged() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				if (isLock) {
					factory.setTimes(getCurTimeWithFormat(context));
					factory.setWeeks(getCurWeek());
				}
			} else if (intent.getAction().equals(
					TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// isPhone is set before the switch and cleared only on CALL_STATE_IDLE, so Lock
				// refuses to show while a call is ringing or active. Every state, idle included,
				// removes the locker.
				CommonMarks.isPhone = true;
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					unLock();
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					unLock();
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					unLock();
					CommonMarks.isPhone = false;
					break;
				}
			}
		}
	}

	@Override
	public void unLock() {
		// Does nothing unless the view is attached, so repeated phone-state changes are no-ops.
		if (screenView != null && isLock) {
			Intent i = new Intent("locker_finish");
			this.getApplicationContext().sendBroadcast(i);
			windowManager.removeView(screenView);
			// Dropping the view means the next Lock builds a fresh one through initView.
			screenView = null;
			isLock = false;
			CommonMarks.locker_alive = false;
		}
	}

	@Override
	public void Lock() {
		if (!isLock) {
			// During a call, nothing is built. The time and weekday are set before addView, and
			// the state flags change only after addView returns.
			if (!CommonMarks.isPhone) {
				initView();
				factory.setTimes(getCurTimeWithFormat(this));
				factory.setWeeks(getCurWeek());
				windowManager.addView(screenView, wmParams);
				isLock = true;
				CommonMarks.locker_alive = true;
			}
		}
	}

	@Override
	public void sentPhone() {
		// Opens the dialer with a fixed number string, then removes the locker so the dialer is
		// not covered.
		Uri uri = Uri.parse("tel:" + "xxxxxx");
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		unLock();
	}

	@Override
	public void sentSms() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This MIME type opens the default messaging app.
		intent.setType("vnd.android-dir/mms-sms");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		unLock();
	}

	@Override
	public void openCamera() {
		Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// As with the phone and message actions, the activity is started before unLock removes the
		// overlay.
		startActivity(i);
		unLock();

	}

	/**
	 * Get current Time format String
	 * 
	 * @param context
	 * @return The time after format
	 */
	private String getCurTimeWithFormat(Context context) {
		Date curDate = Calendar.getInstance().getTime();
		// Produces year-month-day then 24-hour hour:minute, zero-padded, using the default locale
		// and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return dateFormat.format(curDate);
	}

	private String getCurWeek() {
		// Returns three-letter English abbreviations regardless of locale; Calendar only yields
		// days 1 to 7, so the empty default is never returned.
		String week = "";
		switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			week = "Sun";
			break;
		case Calendar.MONDAY:
			week = "Mon";
			break;
		case Calendar.TUESDAY:
			week = "Tue";
			break;
		case Calendar.WEDNESDAY:
			week = "Wed";
			break;
		case Calendar.THURSDAY:
			week = "Thu";
			break;
		case Calendar.FRIDAY:
			week = "Fri";
			break;
		case Calendar.SATURDAY:
			week = "Sat";
			break;
		}
		return week;
	}
}
