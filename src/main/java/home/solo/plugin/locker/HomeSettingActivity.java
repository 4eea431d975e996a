/*
 * Lets the user choose which launcher the home key goes to. onCreate asks the package manager for
 * every activity that answers the MAIN intent with the HOME category, skips any belonging to this
 * app's own package, and shows the rest in a list. A tap stores the tapped entry's package name
 * under HOME_PACKAGENAME and closes the screen. Click positions index straight into the launchers
 * list, so the adapter must keep that list's order.
 */
package home.solo.plugin.locker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import home.solo.plugin.locker.adapter.DefaultLauncherAdapter;
import home.solo.plugin.locker.data.LauncherItem;
import home.solo.plugin.locker.util.CommonMarks;
import home.solo.plugin.locker.util.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed home-screen apps but this one; the one tapped is the launcher that
 * LockerActivity hands the home key on to.
 */
public class HomeSettingActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Filled once in onCreate; onItemClick reads it by list position.
	 */
	private List<LauncherItem> launchers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_key_view);
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		launchers = new ArrayList<LauncherItem>();
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
			// This app's own home activity is left out, so it can never be chosen as the launcher
			// to hand the home key on to.
			if (!info.activityInfo.packageName.equals(CommonMarks.PACKAGE_NAME)) {
				launchers.add(new LauncherItem(info.loadIcon(pm), info.loadLabel(pm).toString(),
						info.activityInfo.packageName));
			}
		}
		ListView list = (ListView) findViewById(R.id.default_launcher_list);
		list.setAdapter(new DefaultLauncherAdapter(this, launchers));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// commit writes synchronously before finish, so the next home-key press can already read
		// the choice.
		SettingsHelper.setStringPref(this, CommonMarks.HOME_PACKAGENAME, launchers.get(position).getPN());
		finish();
	}
}
