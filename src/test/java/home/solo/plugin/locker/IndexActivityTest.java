/*
 * Drives IndexActivity under Robolectric. A ThemeServer is started through TestSupport before each
 * test and stopped after it. Checks that both fragments sit in the container with only the local
 * one shown, that the online tab swaps them, and that the menu opens settings. Also checks the
 * launcher offer: none on the first two launches, shown on the third, a positive button that opens
 * the exact market URL, and no offer at all while the launcher package is installed.
 */
package home.solo.plugin.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import server.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	private ThemeServer server;

	@Before
	public void setUp() throws IOException {
		server = TestSupport.startThemeServer(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void startShowsBothListsUnderTabsAndMenuOpensSettings() {
		IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ViewGroup container = activity.findViewById(R.id.container);
		// Child 0 is the local fragment's view and child 1 the online one's, in the order onCreate
		// adds them.
		assertEquals(2, container.getChildCount());
		View local = container.getChildAt(0), online = container.getChildAt(1);
		assertTrue(local.isShown());
		assertFalse(online.isShown());

		activity.findViewById(R.id.tv_online).performClick();
		// The show and hide transaction is committed asynchronously, so the looper is flushed
		// before visibility is checked.
		TestSupport.idle();
		assertTrue(online.isShown());
		assertFalse(local.isShown());

		shadowOf(activity).clickMenuItem(R.id.locker_settings);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LockerSettingActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void launcherOfferShowsOnTheThirdLaunchWithoutTheLauncher() {
		// Each setup is a separate launch of a new activity; whatever Util.appLaunched records
		// carries across them within this test, which lets the third launch differ.
		Robolectric.buildActivity(IndexActivity.class).setup();
		Robolectric.buildActivity(IndexActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		IndexActivity third = Robolectric.buildActivity(IndexActivity.class).setup().get();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		// The URL must match exactly: the details page for the launcher package, with a referrer
		// whose separators are percent-encoded.
		assertEquals("market://details?id=home.solo.launcher.free&referrer=utm_source%3DPlugin_Locker%26utm_medium%3Dcpc",
				shadowOf(third).getNextStartedActivity().getDataString());
	}

	@Test
	public void noLauncherOfferWhenTheLauncherIsInstalled() {
		// With the package installed, even three launches show no dialog.
		TestSupport.installPackage("home.solo.launcher.free");
		for (int i = 0; i < 3; i++) {
			Robolectric.buildActivity(IndexActivity.class).setup();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
