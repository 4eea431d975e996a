package home.solo.plugin.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import home.solo.plugin.locker.data.LauncherItem;
import home.solo.plugin.locker.service.LockerService;
import home.solo.plugin.locker.ui.SwitchView;
import home.solo.plugin.locker.util.CommonMarks;
import home.solo.plugin.locker.util.SettingsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		CommonMarks.locker_alive = false;
	}

	private Intent clicked(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void lockSwitchStopsAndStartsTheLockerService() {
		LockerSettingActivity settings = Robolectric.setupActivity(LockerSettingActivity.class);
		SwitchView lock = settings.findViewById(R.id.open_lock);
		assertTrue(lock.isChecked());
		lock.performClick();
		assertFalse(SettingsHelper.getBooleanPref(app, "locker_on_off", true));
		assertFalse(SettingsHelper.getBooleanPref(app, "stop_on_off", true));
		assertEquals(LockerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		lock.performClick();
		assertTrue(SettingsHelper.getBooleanPref(app, "locker_on_off", false));
		assertTrue(SettingsHelper.getBooleanPref(app, "stop_on_off", false));
		assertEquals(LockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void soundSwitchShowsAndStoresTheUnlockSoundAlone() {
		SettingsHelper.setBooleanPref(app, "locker_on_off", false);
		SwitchView sound = Robolectric.setupActivity(LockerSettingActivity.class).findViewById(R.id.open_voice);
		assertTrue(sound.isChecked());
		sound.performClick();
		assertFalse(SettingsHelper.getBooleanPref(app, "unlock_sound", true));
		SettingsHelper.setBooleanPref(app, "locker_on_off", true);
		sound = Robolectric.setupActivity(LockerSettingActivity.class).findViewById(R.id.open_voice);
		assertFalse(sound.isChecked());
	}

	@Test
	public void eachRowOpensItsScreen() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		LockerSettingActivity settings = Robolectric.setupActivity(LockerSettingActivity.class);
		assertEquals(HomeSettingActivity.class.getName(), clicked(settings, R.id.home_key_layout).getComponent().getClassName());
		assertEquals(HomeSettingActivity.class.getName(), clicked(settings, R.id.tv_shield_home_key).getComponent().getClassName());
		assertEquals(NumberChangeActivity.class.getName(), clicked(settings, R.id.rl_number_change).getComponent().getClassName());
		assertEquals("com.android.settings.ChooseLockGeneric", clicked(settings, R.id.sys_locker_setting).getComponent().getClassName());
		assertEquals("market://details?id=home.solo.plugin.locker", clicked(settings, R.id.rl_auto_update).getDataString());
		assertEquals("market://details?id=home.solo.plugin.locker", clicked(settings, R.id.rl_comment).getDataString());
		Intent mail = clicked(settings, R.id.rl_advice).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(settings.getString(R.string.email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void missingStoreOrSettingsAppOnlyToasts() {
		shadowOf(app).checkActivities(true);
		LockerSettingActivity settings = Robolectric.setupActivity(LockerSettingActivity.class);
		assertNull(clicked(settings, R.id.rl_auto_update));
		assertEquals(settings.getString(R.string.market_not_found), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		assertNull(clicked(settings, R.id.sys_locker_setting));
		assertEquals(settings.getString(R.string.market_not_found), ShadowToast.getTextOfLatestToast());
	}

	private void enter(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void assertOkToasts(Activity activity, int message) {
		activity.findViewById(R.id.ok).performClick();
		assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstPinMustBeGivenAndFourDigitsLong() {
		NumberChangeActivity pin = Robolectric.setupActivity(NumberChangeActivity.class);
		assertTrue(pin.findViewById(R.id.set_number).isShown());
		assertOkToasts(pin, R.string.no_password);
		enter(pin, R.id.set_new_number_input, "12");
		assertOkToasts(pin, R.string.number_short);
		enter(pin, R.id.set_new_number_input, "1234");
		assertOkToasts(pin, R.string.set_password_success);
		assertEquals("1234", SettingsHelper.getStringPref(app, "default_number", null));
		assertTrue(pin.isFinishing());
	}

	@Test
	public void changingThePinNeedsTheOldOneAndTheSameRetype() {
		SettingsHelper.setStringPref(app, "default_number", "1234");
		NumberChangeActivity pin = Robolectric.setupActivity(NumberChangeActivity.class);
		assertTrue(pin.findViewById(R.id.new_number).isShown());
		enter(pin, R.id.old_number_input, "9999");
		enter(pin, R.id.new_number_input, "5678");
		enter(pin, R.id.retype_number_input, "5678");
		assertOkToasts(pin, R.string.old_number_wrong);
		enter(pin, R.id.old_number_input, "1234");
		enter(pin, R.id.retype_number_input, "5679");
		assertOkToasts(pin, R.string.different_number);
		assertEquals("1234", SettingsHelper.getStringPref(app, "default_number", null));
		enter(pin, R.id.retype_number_input, "5678");
		pin.findViewById(R.id.ok).performClick();
		assertEquals("5678", SettingsHelper.getStringPref(app, "default_number", null));
		assertTrue(pin.isFinishing());
	}

	@Test
	public void homeKeyGoesToTheChosenLauncherUnlessLocked() {
		TestSupport.installActivity("com.example.home.one", "Home One", Intent.ACTION_MAIN, Intent.CATEGORY_HOME);
		TestSupport.installActivity("com.example.home.two", "Home Two", Intent.ACTION_MAIN, Intent.CATEGORY_HOME);
		Intent homeKey = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

		LockerActivity noneChosen = Robolectric.buildActivity(LockerActivity.class, homeKey).setup().get();
		assertEquals(HomeSettingActivity.class.getName(), shadowOf(noneChosen).getNextStartedActivity().getComponent().getClassName());
		HomeSettingActivity choose = Robolectric.setupActivity(HomeSettingActivity.class);
		ListView list = choose.findViewById(R.id.default_launcher_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Home Two", ((LauncherItem) list.getAdapter().getItem(1)).getName());
		list.performItemClick(null, 1, 1);
		assertEquals("com.example.home.two", SettingsHelper.getStringPref(app, CommonMarks.HOME_PACKAGENAME, null));
		assertTrue(choose.isFinishing());

		LockerActivity unlocked = Robolectric.buildActivity(LockerActivity.class, homeKey).setup().get();
		Intent home = shadowOf(unlocked).getNextStartedActivity();
		assertEquals("com.example.home.two", home.getPackage());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(unlocked.isFinishing());

		CommonMarks.locker_alive = true;
		LockerActivity locked = Robolectric.buildActivity(LockerActivity.class, homeKey).setup().get();
		assertNull(shadowOf(locked).getNextStartedActivity());
		assertFalse(locked.isFinishing());
	}
}
