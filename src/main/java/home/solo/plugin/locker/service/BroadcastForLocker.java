/*
 * Resets the locker theme when the package it draws from is uninstalled. On a package-removed
 * broadcast, it compares the removed name with the stored locker_resource_package. On a match, it
 * points the setting back at this plugin and reloads locker_type from that package's resources.
 * Every removal, matching or not, ends with a locker_changed_action broadcast, and package-added
 * broadcasts do nothing.
 */
package home.solo.plugin.locker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import home.solo.plugin.locker.util.SettingsHelper;

public class BroadcastForLocker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

			String data = intent.getDataString();
			// The data string has the form "package:<name>", and the 8-character prefix is
			// dropped; for example, "package:com.example.theme" becomes "com.example.theme".
			String removedName = data.substring(8);
			String existName = SettingsHelper.getStringPref(context,
					"locker_resource_package",
					"home.solo.plugin.locker");
			if (existName.equals(removedName)) {
				SettingsHelper.setStringPref(context,
						"locker_resource_package",
						"home.solo.plugin.locker");
				Resources packageRes = null;
				String packageName = SettingsHelper.getStringPref(context,
						"locker_resource_package",
						"home.solo.plugin.locker");
				try {
					packageRes = context.getPackageManager()
							.getResourcesForApplication(packageName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				int locker_type = packageRes.getInteger(packageRes
						.getIdentifier("locker_type", "integer",
								packageName));
				SettingsHelper.setIntPref(context,
						"locker_type", locker_type);

			}
			Intent changeIntent = new Intent("locker_changed_action");
			context.sendBroadcast(changeIntent);
		}
	}

}
