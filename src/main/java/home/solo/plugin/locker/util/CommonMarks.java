/*
 * Holds shared constants: preference keys, broadcast action strings and integer codes 0 to 7 for
 * lock screen styles. It also has a few package-manager helpers and three mutable static fields,
 * locker_alive, isPhone and screenHeight, which act as process-wide state that any class can read
 * or write without synchronization.
 */
package home.solo.plugin.locker.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class CommonMarks {
	public static final String PACKAGE_NAME = "home.solo.plugin.locker";
	public static final String HOME_PACKAGENAME = "home_packagename";
	public static final String LOCKER_ON_OFF = "locker_on_off";
	public static final String SERVICE_ON_OFF = "stop_on_off";
	public static final String UNLOCK_SOUND = "unlock_sound";
	public static final String LOCKER_CHANGED_ACTION = "locker_changed_action";
	public static final String PACKAGE_ADDED_ACTION = "android.intent.action.PACKAGE_ADDED";
	public static final String PACKAGE_REMOVED_ACTION = "android.intent.action.PACKAGE_REMOVED";
	public static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";
	public static final String LOCKER_MASTER_START_ACTION = "com.android.lockscreen.intent.action.EXIT";
	public static final String LOCKER_MASTER_START_EXTRA = "com.android.lockscreen.intent.extra.SENDER";
	public static final String BOOT_COMPLETED_ACTION = "android.intent.action.BOOT_COMPLETED";
	
	
	public static final String LOCKER_RESOURCE_PACKAGE = "locker_resource_package";
	public static final String LOCKER_RESOURCE_TYPE = "locker_type";
	public static final int DEFAULT_STYLE = 0;
	public static final int HELLOKITTY_STYLE = 1;
	public static final int IOS7_STYLE = 2;
	public static final int SAMSUNG_STYLE = 3;
	public static final int WINPHONE_STYLE = 4;
	public static final int IOS_SLIDE_STYLE = 5;
	public static final int COLORFUL_STYLE = 6;
	public static final int NUMBERLOCKER_STYLE = 7;

	public static boolean locker_alive = false;
	public static boolean isPhone=false;
	public static int screenHeight;

	/**
	 * Returns this app's versionName from its own PackageInfo, or null if the lookup throws
	 * NameNotFoundException, after printing the stack trace.
	 */
	public static String getVersionName(Context context) {
		PackageInfo pi = null;
		String version = null;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_UNINSTALLED_PACKAGES);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * Gives the same answer as Util.isApkExisted. A null or empty name returns false without a
	 * lookup. GET_UNINSTALLED_PACKAGES lets the lookup also match a package that was uninstalled
	 * but kept its data.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Returns true only when Util.isApkExisted finds the hard-coded launcher package; flag starts
	 * true and is cleared when the check fails.
	 */
	public static boolean isInstallLauncher(Context context) {
		boolean flag = true;
		String solo_package = "home.solo.launcher.free";
		if (!Util.isApkExisted(context, solo_package)) {
			flag = false;
		}

		return flag;
	}

}
