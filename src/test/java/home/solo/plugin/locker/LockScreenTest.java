/*
 * Exercises the lock window end to end under Robolectric. A screen-off broadcast makes a receiver
 * start LockerService with a show extra. The test replays that intent into the service controller,
 * and the lock view appears as the one window in the shadow window manager. It then checks the
 * clock and date text, that screen-on starts LockerActivity, and that unLock removes the window
 * and finishes that activity. It also covers clock refresh on time ticks, a ringing call unlocking
 * and blocking a new lock, and the system keyguard being disabled again. windows and screenOff are
 * static so LockStylesTest can reuse them.
 */
package home.solo.plugin.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import home.solo.plugin.locker.service.LockerService;
import home.solo.plugin.locker.util.CommonMarks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private Application app;
	private ServiceController<LockerService> service;

	@Before
	public void setUp() {
		// These CommonMarks statics outlive a single test, so they are reset before the service is
		// created.
		CommonMarks.locker_alive = false;
		CommonMarks.isPhone = false;
		app = RuntimeEnvironment.getApplication();
		// Created but not started; commands arrive later through screenOff.
		service = Robolectric.buildService(LockerService.class).create();
	}

	static List<View> windows() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		// Every view added through the window manager, the lock view included.
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	/** The screen goes off: the receiver asks for the service with show, and it locks. */
	static View screenOff(Application app, ServiceController<LockerService> service) {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		TestSupport.idle();
		// Robolectric only records the receiver's start request, so the test hands that intent to
		// the service itself.
		Intent show = shadowOf(app).getNextStartedService();
		assertTrue(show.getBooleanExtra("show", false));
		service.withIntent(show).startCommand(0, 1);
		TestSupport.idle();
		List<View> windows = windows();
		// Being locked means exactly one window is up.
		assertEquals(1, windows.size());
		return windows.get(0);
	}

	@Test
	public void screenOffLocksWithTimeAndWeekAndScreenOnShowsLockerActivity() {
		View lock = screenOff(app, service);
		assertTrue(CommonMarks.locker_alive);
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		assertEquals(now, ((TextView) lock.findViewById(R.id.time)).getText().toString());
		// Date text must be two digits, a dash, two digits, two spaces, then three word
		// characters.
		assertTrue(((TextView) lock.findViewById(R.id.date)).getText().toString().matches("\\d\\d-\\d\\d  \\w{3}"));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		TestSupport.idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(LockerActivity.class.getName(), started.getComponent().getClassName());
		// While locker_alive is true, LockerActivity must stay open instead of handing on to a
		// launcher.
		ActivityController<LockerActivity> activity = Robolectric.buildActivity(LockerActivity.class, started).setup();
		assertFalse(activity.get().isFinishing());

		// unLock must both remove the lock window and close the LockerActivity started on
		// screen-on.
		service.get().unLock();
		TestSupport.idle();
		assertFalse(windows().contains(lock));
		assertTrue(activity.get().isFinishing());
	}

	@Test
	public void timeTickUpdatesTheClockWhileLocked() {
		TextView time = screenOff(app, service).findViewById(R.id.time);
		// Blanked first, so the assert proves the tick rewrote the clock.
		time.setText("");
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		TestSupport.idle();
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), time.getText().toString());
	}

	@Test
	public void ringingCallUnlocksAndNoLockDuringTheCall() {
		screenOff(app, service);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		TestSupport.idle();
		// A ringing call removes the window and clears locker_alive.
		assertTrue(windows().isEmpty());
		assertFalse(CommonMarks.locker_alive);

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		TestSupport.idle();
		// The call state is still ringing, so this screen-off must not bring the lock back.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		TestSupport.idle();
		assertTrue(windows().isEmpty());
	}

	@Test
	public void serviceRestartedAfterItsProcessDiedDisablesTheSystemKeyguardAgain() {
		// The service created in setUp has already disabled the system keyguard. After it is
		// re-enabled, a new service instance must disable it again.
		KeyguardManager.KeyguardLock system = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("");
		assertFalse(shadowOf(system).isEnabled());
		system.reenableKeyguard();
		Robolectric.buildService(LockerService.class).create();
		assertFalse(shadowOf(system).isEnabled());
	}
}
