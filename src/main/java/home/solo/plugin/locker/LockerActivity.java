package home.solo.plugin.locker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import home.solo.plugin.locker.util.CommonMarks;
import home.solo.plugin.locker.util.SettingsHelper;

/**
 * This app's home activity: while the lock window is up the home key lands here and stays;
 * otherwise it hands on to the chosen launcher. locker_finish closes it.
 */
public class LockerActivity extends Activity {

	private BroadcastReceiver lockerFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockerFinish = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(lockerFinish, new IntentFilter("locker_finish"));
		if (!CommonMarks.locker_alive) {
			goHome();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(lockerFinish);
		super.onDestroy();
	}

	private void goHome() {
		String home = SettingsHelper.getStringPref(this, CommonMarks.HOME_PACKAGENAME, null);
		Intent intent;
		if (home == null) {
			intent = new Intent(this, HomeSettingActivity.class);
		} else {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setPackage(home);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
