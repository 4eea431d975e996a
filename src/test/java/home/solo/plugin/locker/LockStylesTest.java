/*
 * Checks each lock style the service can show, chosen from the stored locker_type and
 * locker_resource_package. lock writes both preferences and reuses LockScreenTest.screenOff to
 * raise the window. Gestures are replayed as raw touch events through drag, and assertUnlocked
 * checks that the window is gone and locker_alive is cleared. Going by the test names, types 0 to
 * 7 are the default, HelloKitty, iOS7, SamSung, WinPhone, iOS slide, colorful and number styles. A
 * theme that is no longer installed falls back to the default GlowPad.
 */
package home.solo.plugin.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fima.glowpadview.GlowPadView;

import home.solo.plugin.locker.listener.SoloLockerListener;
import home.solo.plugin.locker.service.LockerService;
import home.solo.plugin.locker.util.CommonMarks;
import home.solo.plugin.locker.util.SettingsHelper;
import home.solo.plugin.locker.view.ViewFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Each style shows from the stored style and package, and its own gesture reaches the service. */
@RunWith(RobolectricTestRunner.class)
public class LockStylesTest {

	private Application app;
	private ServiceController<LockerService> service;
	private SampleTheme theme;

	@Before
	public void setUp() {
		CommonMarks.locker_alive = false;
		CommonMarks.isPhone = false;
		app = RuntimeEnvironment.getApplication();
		theme = SampleTheme.install();
		service = Robolectric.buildService(LockerService.class).create();
	}

	private View lock(int type, String packageName) {
		SettingsHelper.setIntPref(app, "locker_type", type);
		SettingsHelper.setStringPref(app, "locker_resource_package", packageName);
		// The view returned is the single lock window.
		return LockScreenTest.screenOff(app, service);
	}

	private void assertUnlocked(View lock) {
		// Flushed first so the work posted by the gesture has run before the checks.
		TestSupport.idle();
		assertFalse(LockScreenTest.windows().contains(lock));
		assertFalse(CommonMarks.locker_alive);
	}

	/** Touches v at each point in turn, in v's own coordinates: down, moves, up. */
	static void drag(View v, float... xy) {
		// All events share one down time, and each event time is offset by its index so the events
		// stay ordered.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// The first pair is ACTION_DOWN, the last is ACTION_UP and any between are
			// ACTION_MOVE. For example, drag(v, 1,2, 3,4, 5,6) sends down at (1,2), a move at
			// (3,4) and up at (5,6). A single pair sends only ACTION_DOWN.
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
		}
	}

	/** Drags the GlowPad handle from the middle onto the target that shows resId. */
	private static void dragToTarget(View lock, int count, int resId) {
		GlowPadView pad = lock.findViewById(R.id.glow_pad_view);
		int index = 0;
		// Finds the target's index by its drawable resource; the resId must be among the targets.
		while (pad.getResourceIdForTarget(index) != resId) {
			index++;
		}
		// Assumes the targets sit evenly on a circle whose radius is 0.35 of the smaller side,
		// counter-clockwise from the right. With count 4 and index 1, angle is π/2, so x = w/2 and
		// y = h/2 − r, straight above the centre.
		float w = pad.getWidth(), h = pad.getHeight(), r = Math.min(w, h) * 0.35f;
		double angle = 2 * Math.PI * index / count;
		float x = w / 2 + r * (float) Math.cos(angle), y = h / 2 - r * (float) Math.sin(angle);
		// The end point is given twice, so a move lands on the target before the up.
		drag(pad, w / 2, h / 2, x, y, x, y);
	}

	private String nextStartedAction() {
		TestSupport.idle();
		// Idle first so the launch started by the target has been recorded, then pop it.
		return shadowOf(app).getNextStartedActivity().getAction();
	}

	@Test
	public void defaultStyleTargetsDialTextOpenTheCameraAndUnlock() {
		View lock = lock(0, CommonMarks.PACKAGE_NAME);
		// Each target opens its app and also unlocks.
		dragToTarget(lock, 4, R.drawable.ic_glowpad_item_tell);
		assertEquals(Intent.ACTION_DIAL, nextStartedAction());
		assertUnlocked(lock);

		lock = lock(0, CommonMarks.PACKAGE_NAME);
		dragToTarget(lock, 4, R.drawable.ic_glowpad_item_message);
		assertEquals(Intent.ACTION_VIEW, nextStartedAction());
		assertUnlocked(lock);

		lock = lock(0, CommonMarks.PACKAGE_NAME);
		dragToTarget(lock, 4, R.drawable.ic_glowpad_item_camera);
		assertEquals("android.media.action.IMAGE_CAPTURE", nextStartedAction());
		assertUnlocked(lock);

		lock = lock(0, CommonMarks.PACKAGE_NAME);
		dragToTarget(lock, 4, R.drawable.ic_glowpad_item_unlock);
		assertUnlocked(lock);
	}

	@Test
	public void releasingTheHandleOffTheTargetsKeepsTheLock() {
		View lock = lock(0, CommonMarks.PACKAGE_NAME);
		GlowPadView pad = lock.findViewById(R.id.glow_pad_view);
		// A 5-pixel drag from the centre ends far from every target, so the lock stays.
		drag(pad, pad.getWidth() / 2f, pad.getHeight() / 2f, pad.getWidth() / 2f + 5, pad.getHeight() / 2f);
		TestSupport.idle();
		assertTrue(LockScreenTest.windows().contains(lock));
	}

	@Test
	public void samSungStyleUnlocksThroughItsGlowPadOverTheThemeWallpaper() {
		View lock = lock(3, SampleTheme.PACKAGE);
		int wallpaper = theme.getIdentifier("default_lock_wallpaper", "drawable", SampleTheme.PACKAGE);
		// The sample theme's wallpaper is a color, so the background compares as a ColorDrawable
		// color.
		assertEquals(theme.getColor(wallpaper), ((ColorDrawable) lock.getBackground()).getColor());
		dragToTarget(lock, 4, R.drawable.ic_glowpad_item_unlock);
		assertUnlocked(lock);
	}

	@Test
	public void helloKittyStyleUnlocksThroughTheThemeTargetSwappedIn() {
		View lock = lock(1, SampleTheme.PACKAGE);
		int unlockId = theme.getIdentifier("glowpad_unlock", "drawable", SampleTheme.PACKAGE);
		// This style has three targets, and its unlock target uses the theme's glowpad_unlock
		// drawable instead of the built-in one.
		dragToTarget(lock, 3, unlockId);
		assertUnlocked(lock);
	}

	@Test
	public void ios7StyleUnlocksByPagingAndShowsTheThemeText() {
		View lock = lock(2, SampleTheme.PACKAGE);
		assertEquals("slide to unlock", ((TextView) lock.findViewById(R.id.unlock_describe)).getText().toString());
		((ViewPager) lock.findViewById(R.id.viewpager)).setCurrentItem(0);
		assertUnlocked(lock);
	}

	@Test
	public void ios7StyleUnlocksOnlyWhenASidePageIsSelected() {
		final int[] unlocks = { 0 };
		SoloLockerListener listener = new SoloLockerListener() {
			public void sentPhone() {}
			public void sentSms() {}
			public void openCamera() {}
			public void unLock() { unlocks[0]++; }
			public void Lock() {}
		};
		// Built directly with a counting listener and no service, to show that building the view
		// fires nothing and that only the page change unlocks.
		View lock = new ViewFactory(app, listener, SampleTheme.PACKAGE, 2).getScreen();
		assertEquals(0, unlocks[0]);
		((ViewPager) lock.findViewById(R.id.viewpager)).setCurrentItem(0);
		assertEquals(1, unlocks[0]);
	}

	@Test
	public void iosSlideStyleUnlocksWhenTheHandleIsDraggedToTheEnd() {
		View lock = lock(5, SampleTheme.PACKAGE);
		View button = lock.findViewById(R.id.button);
		float track = lock.findViewById(R.id.button_layout).getWidth();
		int right = button.getRight();
		// Dragging a third of the way and back to x 5 must leave the handle where it began.
		drag(button, 10, 10, track / 3, 10, 5, 10, 5, 10);
		assertEquals(right, button.getRight());
		// A drag that starts near the end of the track keeps the lock; the drag below, which
		// starts at x 10, unlocks.
		drag(button, track - 20, 10, track - 1, 10, track - 1, 10);
		TestSupport.idle();
		assertTrue(LockScreenTest.windows().contains(lock));
		drag(button, 10, 10, track - 1, 10, track - 1, 10);
		assertUnlocked(lock);
	}

	@Test
	public void winPhoneStyleUnlocksWhenTheUnlockTileIsDraggedRight() {
		View lock = lock(4, SampleTheme.PACKAGE);
		View tile = lock.findViewById(R.id.unlock_layout);
		// Moving the tile right by its own width unlocks.
		drag(tile, 10, 10, 10 + tile.getWidth(), 10, 10 + tile.getWidth(), 10);
		assertUnlocked(lock);
	}

	@Test
	public void colorfulStyleUnlocksWhenTheUnlockBarIsSlidRight() {
		View lock = lock(6, SampleTheme.PACKAGE);
		View icon = lock.findViewById(R.id.unlock);
		float bar = lock.findViewById(R.id.unlock_layout).getWidth();
		// Going from half the bar to 0.7 of it keeps the lock; going from x 10 to bar − 1 unlocks.
		drag(icon, bar / 2, 10, bar / 2 + 5, 10, bar * 0.7f, 10, bar * 0.7f, 10);
		TestSupport.idle();
		assertTrue(LockScreenTest.windows().contains(lock));
		drag(icon, 10, 10, 20, 10, bar - 1, 10, bar - 1, 10);
		assertUnlocked(lock);
	}

	@Test
	public void aThemeNoLongerInstalledFallsBackToTheDefaultStyle() {
		// Type 6 with a package that is not installed falls back to the default four-target
		// GlowPad, and its unlock target works.
		View lock = lock(6, "home.solo.locker.theme.removed");
		dragToTarget(lock, 4, R.drawable.ic_glowpad_item_unlock);
		assertUnlocked(lock);
	}

	private void type(View lock, int... keys) {
		for (int key : keys) {
			lock.findViewById(key).performClick();
		}
	}

	@Test
	public void numberLockerSetsThePinFirstThenAsksForIt() {
		// With no PIN stored, row_zero is shown and the first entry is saved as default_number and
		// unlocks.
		View lock = lock(7, SampleTheme.PACKAGE);
		assertEquals(View.VISIBLE, lock.findViewById(R.id.row_zero).getVisibility());
		type(lock, R.id.one, R.id.two, R.id.three, R.id.four, R.id.go);
		assertEquals("1234", SettingsHelper.getStringPref(app, "default_number", null));
		assertUnlocked(lock);

		lock = lock(7, SampleTheme.PACKAGE);
		// Once a PIN exists, row_zero is hidden. A wrong entry toasts password_error and keeps the
		// lock without clearing the digits, so delete drops the 5 and then 4 makes 1234.
		assertEquals(View.GONE, lock.findViewById(R.id.row_zero).getVisibility());
		type(lock, R.id.one, R.id.two, R.id.three, R.id.five, R.id.go);
		assertEquals(app.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
		assertTrue(LockScreenTest.windows().contains(lock));
		type(lock, R.id.delete, R.id.four, R.id.go);
		assertUnlocked(lock);
	}
}
