/*
 * Bound service through which another app selects itself as the locker's resource package. For a
 * package name that differs from the stored one, it loads that package's resources and stores the
 * name along with the package's integer resource locker_type. If the locker is not running yet, it
 * also starts LockerService and sets both on/off flags. A call that repeats the stored name
 * changes nothing.
 */
package home.solo.plugin.locker.aidl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import home.solo.plugin.locker.R;
import home.solo.plugin.locker.service.LockerService;
import home.solo.plugin.locker.util.SettingsHelper;

public class StartLockerService extends Service {
	private IStartLockerService.Stub mBinder = new IStartLockerService.Stub() {

		@Override
		public void startLockerService(String packName) throws RemoteException {
			String existName = SettingsHelper.getStringPref(
					StartLockerService.this, "locker_resource_package",
					"home.solo.plugin.locker");
			// The stored name defaults to this plugin's own package, so passing that name when
			// nothing is stored is a no-op.
			if (!existName.equals(packName)) {
				Resources packageRes = null;
				try {
					packageRes = StartLockerService.this
							.getPackageManager()
							.getResourcesForApplication(packName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					// An unknown package name leaves every stored setting as it was.
					return;
				}
				SettingsHelper.setStringPref(StartLockerService.this,
						"locker_resource_package", packName);
				// Looks up a resource by name inside the chosen package, so that package has to
				// define an integer named locker_type.
				int locker_type = packageRes
						.getInteger(packageRes.getIdentifier(
								"locker_type", "integer", packName));
				SettingsHelper.setIntPref(StartLockerService.this,
						"locker_type", locker_type);
				boolean isOpenLocker = SettingsHelper.getBooleanPref(
						StartLockerService.this, "stop_on_off", false);
				if (!isOpenLocker) {
					startLocker(StartLockerService.this);
					SettingsHelper.setBooleanPref(StartLockerService.this,
							"stop_on_off", true);
					SettingsHelper.setBooleanPref(StartLockerService.this,
							"locker_on_off", true);
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// The toast appears on each bind, before any call arrives.
		Toast.makeText(StartLockerService.this, getString(R.string.apply_succeed), Toast.LENGTH_SHORT).show();
		return mBinder;
	}

	private void startLocker(Context context) {
		Intent intent = new Intent();
		intent.setClass(this, LockerService.class);
		startService(intent);
	}

}
