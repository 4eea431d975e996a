/*
 * Checks under Robolectric the ways a locker gets applied, and the receivers around it. Each test
 * starts after SampleTheme.install. preview builds PreviewActivity with the extras the local list
 * sends. startedService pops the next started service, so each check sees only what the step just
 * before it started. Applying from the preview and through the launcher's AIDL binding must both
 * store the package and style type and start LockerService. Boot, another locker's exit broadcast
 * and package removal are sent as broadcasts, and TestSupport.idle flushes the looper before each
 * assert.
 */
package home.solo.plugin.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import home.solo.plugin.locker.aidl.IStartLockerService;
import home.solo.plugin.locker.aidl.StartLockerService;
import home.solo.plugin.locker.service.LockerService;
import home.solo.plugin.locker.util.CommonMarks;
import home.solo.plugin.locker.util.SettingsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Applying a locker: from the preview, from the launcher's binding, and the receivers. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SampleTheme.install();
	}

	/** The preview as the local list opens it. */
	private PreviewActivity preview(String packageName) {
		// Two preview resource names with type 1 and isDownload true; the first test expects one
		// pager page per name.
		Intent intent = new Intent(app, PreviewActivity.class).putExtra("packageName", packageName).putExtra("type", 1)
				.putExtra("resId", new String[] { "preview_lockscreen_0", "preview_lockscreen_1" })
				.putExtra("isDownload", true);
		return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
	}

	private String startedService() {
		// Each call removes the entry it returns, so a later call sees only starts made after it;
		// null means nothing new was started.
		Intent started = shadowOf(app).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void applyStoresThePackageAndTypeAndStartsTheServiceOnce() {
		PreviewActivity sample = preview(SampleTheme.PACKAGE);
		assertEquals(2, ((ViewPager) sample.findViewById(R.id.preview_pager)).getAdapter().getCount());
		sample.findViewById(R.id.preview_apply).performClick();
		assertEquals(SampleTheme.PACKAGE, SettingsHelper.getStringPref(app, "locker_resource_package", null));
		// Applying the sample theme stores type 3; applying this app's own package stores type 0,
		// as the second half shows.
		assertEquals(3, SettingsHelper.getIntPref(app, "locker_type", -1));
		assertTrue(SettingsHelper.getBooleanPref(app, "locker_on_off", false));
		assertEquals(LockerService.class.getName(), startedService());
		assertEquals(app.getString(R.string.apply_succeed), ShadowToast.getTextOfLatestToast());
		assertTrue(sample.isFinishing());

		// The sample's service start was already consumed above, so the null below proves the
		// built-in apply started no service of its own.
		PreviewActivity builtIn = preview(CommonMarks.PACKAGE_NAME);
		builtIn.findViewById(R.id.preview_apply).performClick();
		assertEquals(0, SettingsHelper.getIntPref(app, "locker_type", -1));
		assertNull(startedService());
	}

	@Test
	public void previewOfAPackageRemovedSinceTheListLoadedCloses() {
		// A package that is not installed makes the preview finish at once.
		assertTrue(preview("home.solo.locker.theme.removed").isFinishing());
	}

	@Test
	public void applyingTheLockerInUseOnlyToasts() {
		// This app's own package is the locker in use here, so the button already reads as applied
		// and a click only toasts.
		PreviewActivity inUse = preview(CommonMarks.PACKAGE_NAME);
		TextView apply = inUse.findViewById(R.id.preview_apply);
		assertEquals(app.getString(R.string.preview_applyed), apply.getText().toString());
		apply.performClick();
		assertEquals(app.getString(R.string.locker_in_use), ShadowToast.getTextOfLatestToast());
		assertFalse(inUse.isFinishing());
		assertNull(startedService());
	}

	@Test
	public void launcherBindingAppliesANewPackageOnly() throws RemoteException {
		StartLockerService service = Robolectric.buildService(StartLockerService.class).create().get();
		IStartLockerService binding = IStartLockerService.Stub.asInterface(service.onBind(new Intent()));
		// The apply_succeed toast is expected right after binding, before any call through the
		// binding.
		assertEquals(app.getString(R.string.apply_succeed), ShadowToast.getTextOfLatestToast());
		binding.startLockerService(SampleTheme.PACKAGE);
		assertEquals(SampleTheme.PACKAGE, SettingsHelper.getStringPref(app, "locker_resource_package", null));
		assertEquals(3, SettingsHelper.getIntPref(app, "locker_type", -1));
		assertEquals(LockerService.class.getName(), startedService());

		// A stored type of 5 shows that the repeat call for the same package rewrote nothing and
		// started no service.
		SettingsHelper.setIntPref(app, "locker_type", 5);
		binding.startLockerService(SampleTheme.PACKAGE);
		assertEquals(5, SettingsHelper.getIntPref(app, "locker_type", -1));
		assertNull(startedService());

		// A package that is not installed is ignored, and the stored package stays.
		binding.startLockerService("home.solo.locker.theme.removed");
		assertEquals(SampleTheme.PACKAGE, SettingsHelper.getStringPref(app, "locker_resource_package", null));
	}

	@Test
	public void bootStartsTheServiceOnlyWhenTheLockIsOn() {
		// locker_on_off is never written before this first broadcast, yet boot still starts the
		// service; once it is set to false, boot starts nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestSupport.idle();
		assertEquals(LockerService.class.getName(), startedService());
		SettingsHelper.setBooleanPref(app, "locker_on_off", false);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		TestSupport.idle();
		assertNull(startedService());
	}

	@Test
	public void theOtherLockersExitTurnsTheLockOffButOursDoesNot() {
		Intent exit = new Intent("com.android.lockscreen.intent.action.EXIT");
		// The same Intent is sent twice, and putExtra replaces the sender between sends. With this
		// app as sender, the lock stays on and no service stops. With another sender,
		// locker_on_off turns false and LockerService is stopped.
		app.sendBroadcast(exit.putExtra("com.android.lockscreen.intent.extra.SENDER", CommonMarks.PACKAGE_NAME));
		TestSupport.idle();
		assertTrue(SettingsHelper.getBooleanPref(app, "locker_on_off", true));
		assertNull(shadowOf(app).getNextStoppedService());
		app.sendBroadcast(exit.putExtra("com.android.lockscreen.intent.extra.SENDER", "com.qiigame.flocker.global"));
		TestSupport.idle();
		assertFalse(SettingsHelper.getBooleanPref(app, "locker_on_off", true));
		assertEquals(LockerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/** Robolectric registers manifest receivers by action alone, so this hands the broadcast to those the manifest's filters resolve. */
	private void packageRemoved(String packageName) throws ReflectiveOperationException {
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(removed, 0);
		// Exactly one manifest receiver must match the package-removed filter. It is built through
		// its no-arg constructor and called directly.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getConstructor().newInstance())
				.onReceive(app, removed);
		TestSupport.idle();
	}

	@Test
	public void removingTheAppliedThemeFallsBackToDefaultAndClosesThePreview() throws ReflectiveOperationException {
		SettingsHelper.setStringPref(app, "locker_resource_package", SampleTheme.PACKAGE);
		SettingsHelper.setIntPref(app, "locker_type", 3);
		// Removing an unrelated package must leave the stored theme alone.
		packageRemoved("com.example.other");
		assertEquals(SampleTheme.PACKAGE, SettingsHelper.getStringPref(app, "locker_resource_package", null));

		// A preview of the applied theme is open when the theme is removed. The package must reset
		// to this app's own, the type to 0, and the preview must finish.
		PreviewActivity open = preview(SampleTheme.PACKAGE);
		packageRemoved(SampleTheme.PACKAGE);
		assertEquals(CommonMarks.PACKAGE_NAME, SettingsHelper.getStringPref(app, "locker_resource_package", null));
		assertEquals(0, SettingsHelper.getIntPref(app, "locker_type", -1));
		assertTrue(open.isFinishing());
	}
}
