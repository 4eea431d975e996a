/*
 * Shows the preview pages of a locker package in a ViewPager and lets the user either open its
 * store page or apply it. Extras from the launching intent choose the resource source: type 0 uses
 * this app's own resources and shows the download button, type 1 loads the installed package's
 * resources and shows the apply button. Applying stores the package, its locker_type integer and
 * the on flag in settings, starts LockerService unless stop_on_off is already set, and closes. A
 * receiver for locker_changed_action also closes the screen; it is registered in onCreate and
 * unregistered in onDestroy.
 */
package home.solo.plugin.locker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.umeng.analytics.MobclickAgent;

import home.solo.plugin.locker.adapter.MyPagerAdapter;
import home.solo.plugin.locker.service.LockerService;
import home.solo.plugin.locker.util.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends Activity implements View.OnClickListener {

	private ViewPager viewPager;
	private List<View> views;
	private LayoutInflater inflater;
	private View itemView;
	private TextView download, apply;
	private String packageName;
	private int type;
	private String[] resId;
	/**
	 * Only read for type 0, where it picks the update label over the download label.
	 */
	private boolean isDownload;
	private BroadcastReceiver lockerChanged;
	private Resources packageRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		Bundle bundle = getIntent().getExtras();
		packageName = bundle.getString("packageName");
		type = bundle.getInt("type");
		resId = bundle.getStringArray("resId");
		isDownload = bundle.getBoolean("isDownload");
		// Any other type, or a package that cannot be found, leaves packageRes null and no pages.
		switch (type) {
		case 0:
			packageRes = getResources();
			break;
		case 1:
			try {
				packageRes = getPackageManager().getResourcesForApplication(
						packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// The package was removed since the list loaded: close, as its removal does.
				finish();
			}
		}
		if (packageRes != null)
			InitViewPager();
		initView();
		// Lets any sender of this broadcast close an open preview.
		lockerChanged = new LockerChanged();
		IntentFilter recevierFilter = new IntentFilter();
		recevierFilter.addAction("locker_changed_action");
		registerReceiver(lockerChanged, recevierFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(lockerChanged);
		super.onDestroy();
	}

	/**
	 * Google Analytics onStart
	 */
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	/**
	 * Google Analytics onStop
	 */
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// Same setup as in initView, repeated each time the screen returns to the foreground so
		// the applied label matches the stored package.
		if (type == 0) {
			download.setVisibility(View.VISIBLE);
			if (isDownload) {
				download.setText(R.string.preview_update);
			} else {
				download.setText(R.string.preview_download);
			}
		} else if (type == 1) {
			String alreadyName = SettingsHelper.getStringPref(PreviewActivity.this,
					"locker_resource_package", "home.solo.plugin.locker");
			apply.setVisibility(View.VISIBLE);
			if (alreadyName.equals(packageName)) {
				apply.setText(R.string.preview_applyed);
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void initView() {
		download = (TextView) findViewById(R.id.preview_download);
		apply = (TextView) findViewById(R.id.preview_apply);
		if (type == 0) {
			download.setVisibility(View.VISIBLE);
			if (isDownload) {
				download.setText(R.string.preview_update);
			} else {
				download.setText(R.string.preview_download);
			}
		} else if (type == 1) {
			String alreadyName = SettingsHelper.getStringPref(PreviewActivity.this,
					"locker_resource_package", "home.solo.plugin.locker");
			apply.setVisibility(View.VISIBLE);
			if (alreadyName.equals(packageName)) {
				apply.setText(R.string.preview_applyed);
			}
		}

		download.setOnClickListener(this);
		apply.setOnClickListener(this);
	}

	private void InitViewPager() {

		viewPager = (ViewPager) findViewById(R.id.preview_pager);
		views = new ArrayList<View>();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// One page per resource name; with the two names sent by OnLocalFragment, the pager has
		// two pages.
		final int count = resId.length;
		for (int i = 0; i < count; i++) {
			itemView = inflater.inflate(R.layout.preview_item, null);
			itemView.setBackgroundDrawable(packageRes.getDrawable(packageRes
					.getIdentifier(resId[i], "drawable", packageName)));
			views.add(itemView);
		}
		viewPager.setAdapter(new MyPagerAdapter(views));
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview_download:
			downLoadFromStore();
			break;
		case R.id.preview_apply:
			String alreadyName = SettingsHelper.getStringPref(PreviewActivity.this,
					"locker_resource_package", "home.solo.plugin.locker");
			// Applying the package already in use only shows a toast and leaves the screen open.
			if (alreadyName.equals(packageName)) {
				Toast.makeText(this, R.string.locker_in_use, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Each locker package supplies its own integer resource named locker_type, which is
			// copied into settings.
			int locker_type = packageRes.getInteger(packageRes.getIdentifier("locker_type",
					"integer", packageName));
			SettingsHelper.setBooleanPref(PreviewActivity.this,
					"locker_on_off", true);
			SettingsHelper.setStringPref(PreviewActivity.this,
					"locker_resource_package", packageName);
			SettingsHelper.setIntPref(PreviewActivity.this,
					"locker_type", locker_type);
			// stop_on_off is set once the service has been started here, so later applies only
			// change the preferences.
			boolean stop_on_off = SettingsHelper.getBooleanPref(PreviewActivity.this,
					"stop_on_off", false);
			if (!stop_on_off) {
				Intent intent = new Intent();
				intent.setClass(PreviewActivity.this, LockerService.class);
				startService(intent);
				SettingsHelper.setBooleanPref(PreviewActivity.this,
						"stop_on_off", true);
			}
			Toast.makeText(this, getString(R.string.apply_succeed),
					Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}

	private void downLoadFromStore() {
		try {
			// The market scheme opens a store app; if none can handle it, startActivity throws and
			// the toast is shown instead.
			Uri u = Uri.parse("market://details?id=" + packageName);
			Intent market = new Intent(Intent.ACTION_VIEW, u);
			startActivity(market);
		} catch (Exception e) {
			Toast.makeText(this, R.string.market_not_found, Toast.LENGTH_SHORT)
					.show();
		}
	}

	class LockerChanged extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only this action; the check repeats it.
			if (intent.getAction().equals("locker_changed_action")) {
				finish();
			}
		}

	}
}
