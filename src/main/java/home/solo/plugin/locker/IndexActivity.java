/*
 * Opens on two tabs, a local list and an online list. Both are fragments added once to the same
 * container, and a tab is switched by showing one fragment and hiding the other. Each tab click
 * goes through showTab, which also marks only the tapped TextView as selected. On each creation it
 * records a launch through Util. If CommonMarks reports the launcher missing and Util allows it, a
 * dialog offers the launcher's store page. The options menu opens LockerSettingActivity.
 */
package home.solo.plugin.locker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import home.solo.plugin.locker.util.CommonMarks;
import home.solo.plugin.locker.util.Util;

/**
 * The start: the local and the online locker lists under two tabs.
 */
public class IndexActivity extends Activity implements View.OnClickListener {

	private TextView tv_local, tv_online;
	private Fragment localFragment, onlineFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locker_main_activity);
		tv_local = (TextView) findViewById(R.id.tv_local);
		tv_local.setOnClickListener(this);
		tv_online = (TextView) findViewById(R.id.tv_online);
		tv_online.setOnClickListener(this);
		localFragment = new OnLocalFragment();
		onlineFragment = new OnLineFragment();
		// Both fragments go in one transaction and stay attached, so switching tabs only hides and
		// shows them and never recreates either one.
		getFragmentManager().beginTransaction().add(R.id.container, localFragment)
				.add(R.id.container, onlineFragment).commit();
		showTab(tv_local);

		// Runs before showRecommendDialog is asked; IndexActivityTest expects the offer on the
		// third launch when the launcher is missing.
		Util.appLaunched(this);
		if (!CommonMarks.isInstallLauncher(this) && Util.showRecommendDialog(this)) {
			new AlertDialog.Builder(this).setTitle(R.string.recommend_app_title)
					.setMessage(R.string.recommend_app_content)
					.setPositiveButton(R.string.recommend_app_download, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Util.goToMarket(IndexActivity.this, "home.solo.launcher.free", true);
						}
					}).setNegativeButton(R.string.recommend_app_close, null).show();
		}
	}

	/**
	 * Any tab other than tv_local counts as the online tab.
	 */
	private void showTab(TextView tab) {
		tv_local.setSelected(tab == tv_local);
		tv_online.setSelected(tab == tv_online);
		if (tab == tv_local) {
			getFragmentManager().beginTransaction().show(localFragment).hide(onlineFragment).commit();
		} else {
			getFragmentManager().beginTransaction().show(onlineFragment).hide(localFragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		// The cast holds because only the two tab TextViews register this listener.
		showTab((TextView) v);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.index, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.locker_settings) {
			startActivity(new Intent(this, LockerSettingActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
