/*
 * Starts LockerService after boot when the locker is switched on. It stops the service when one
 * particular other lockscreen sender announces an exit. The stop_on_off and locker_on_off flags it
 * writes are the same ones StartLockerService and LockerService read.
 */
package home.solo.plugin.locker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import home.solo.plugin.locker.util.SettingsHelper;

public class BootStartLocker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			startLocker(context);
		} else if (intent.getAction().equals("com.android.lockscreen.intent.action.EXIT")) {
			String sender = intent.getStringExtra("com.android.lockscreen.intent.extra.SENDER");
			// Only this one sender turns the locker off. LockerService broadcasts the same action
			// with this plugin's package as sender, so that broadcast is ignored here.
			if ("com.qiigame.flocker.global".equals(sender)) {
				SettingsHelper.setBooleanPref(context, "stop_on_off",
						false);
				SettingsHelper.setBooleanPref(context, "locker_on_off", false);
				stopService(context);
			}
		}

	}

	private void startLocker(Context context) {
		// A missing locker_on_off counts as on, so the first boot starts the locker.
		if (SettingsHelper.getBooleanPref(context, "locker_on_off",
				true)) {
			Intent intent = new Intent();
			intent.setClass(context, LockerService.class);
			context.startService(intent);
			SettingsHelper.setBooleanPref(context, "stop_on_off", true);
		}
	}
	private void stopService(Context context){
		Intent intent = new Intent();
		intent.setClass(context, LockerService.class);
		context.stopService(intent);
	}
}
