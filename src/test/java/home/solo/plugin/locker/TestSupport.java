package home.solo.plugin.locker;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;

import home.solo.plugin.locker.util.SettingsHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import server.ThemeServer;

/** Helpers the tests share. */
public class TestSupport {

	/** Runs what is queued on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			LockSupport.parkNanos(5000000);
			SystemClock.sleep(20);
			idle();
		}
	}

	/** Starts the theme server stand-in on 127.0.0.1 and points the theme_server setting at it. */
	public static ThemeServer startThemeServer(int port) throws IOException {
		ThemeServer server = new ThemeServer(port);
		SettingsHelper.setStringPref(RuntimeEnvironment.getApplication(), "theme_server", "127.0.0.1:" + server.getPort());
		return server;
	}

	public static void installPackage(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Installs the package of an activity with that label that answers the action in category. */
	public static void installActivity(String packageName, String label, String action, String category) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName activity = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(activity).nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(category);
		pm.addIntentFilterForActivity(activity, filter);
	}
}
