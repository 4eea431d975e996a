/*
 * Static helpers that check whether a package is installed, open its store details page, and count
 * app launches in the default shared preferences.
 */
package home.solo.plugin.locker.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

public class Util {

	public static boolean isApkExisted(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void goToMarket(Context context, String packageName, boolean rerfer) {
		try {
			Uri u = Uri.parse("market://details?id=" + packageName
					+ (rerfer ? "&referrer=utm_source%3DPlugin_Locker%26utm_medium%3Dcpc" : ""));
			Intent market = new Intent(Intent.ACTION_VIEW, u);
			// If no installed activity handles the market URI, the ActivityNotFoundException is
			// swallowed and the call does nothing.
			context.startActivity(market);
		} catch (ActivityNotFoundException e) {

		}

	}

	public static void appLaunched(Context context) {

		int count = PreferenceManager.getDefaultSharedPreferences(context).getInt("LAUNCHED_COUNT", 0);
		// A missing count reads as 0, so the first launch stores 1; commit() writes synchronously
		// before returning.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("LAUNCHED_COUNT", ++count).commit();
	}

	public static boolean showRecommendDialog(Context context) {
		int count = PreferenceManager.getDefaultSharedPreferences(context).getInt("LAUNCHED_COUNT", 1);
		// True on every third launch: stored counts 3, 6 and 9 give true. With no stored count the
		// default 1 gives false.
		return count % 3 == 0;
	}

}
