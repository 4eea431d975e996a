/*
 * Settings screen: it reads stored preferences to set its two switches, sends taps on its rows to
 * other screens, the app store, an email chooser or the system lock-screen settings, and starts or
 * stops LockerService when the locker switch changes. The switch handler writes the same
 * SettingsHelper keys ("locker_on_off", "stop_on_off", "unlock_sound") that initView reads back,
 * so the switches show the last saved state each time the screen opens. initView must run after
 * setContentView, because every view it looks up lives in that layout. The two analytics trackers
 * are paired through the lifecycle: start with stop, and resume with pause.
 */
package home.solo.plugin.locker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.umeng.analytics.MobclickAgent;

import home.solo.plugin.locker.service.LockerService;
import home.solo.plugin.locker.ui.SwitchView;
import home.solo.plugin.locker.util.CommonMarks;
import home.solo.plugin.locker.util.SettingsHelper;

public class LockerSettingActivity extends Activity implements
		View.OnClickListener , CompoundButton.OnCheckedChangeListener{

	private TextView home_setting;
	private RelativeLayout sys_locker_setting, advice;
	private RelativeLayout number_locker_change, auto_update, give_mark;
	private LinearLayout home_key_layout;

	private SwitchView voiceSwitch;
	private SwitchView lockerSwitch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the up arrow in the action bar; the tap on it arrives in onOptionsItemSelected as
		// android.R.id.home.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_settting);
		initView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is consumed (true); any other item returns false so the framework's
		// default handling still runs.
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			result = true;
			break;

		default:
			break;
		}
		return result;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
		// Opens an analytics session that the matching call in onStop closes.
		EasyTracker.getInstance(this).activityStart(this);
	}
	 
	@Override
	public void onStop() {
	    super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onResume() {
		// Session tracking for the second analytics library, closed by the matching call in
		// onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	private void initView() {
		// Defaults to true when nothing is stored yet, so on first run the locker switch shows as
		// on.
		boolean isOpenLocker = SettingsHelper.getBooleanPref(LockerSettingActivity.this, "locker_on_off", true);
		
		lockerSwitch = (SwitchView) findViewById(R.id.open_lock);
		lockerSwitch.setChecked(isOpenLocker);
		// The listener is attached after setChecked, so restoring the saved state does not call
		// onCheckedChanged and start or stop the service again.
		lockerSwitch.setOnCheckedChangeListener(this);
		
		voiceSwitch = (SwitchView) findViewById(R.id.open_voice);
		voiceSwitch.setChecked(SettingsHelper.getBooleanPref(this, "unlock_sound", true));
		voiceSwitch.setOnCheckedChangeListener(this);

		home_setting = (TextView) findViewById(R.id.tv_shield_home_key);
		home_setting.setOnClickListener(this);
		home_key_layout = (LinearLayout) findViewById(R.id.home_key_layout);
		home_key_layout.setOnClickListener(this);

		sys_locker_setting = (RelativeLayout) findViewById(R.id.sys_locker_setting);
		sys_locker_setting.setOnClickListener(this);

		auto_update = (RelativeLayout) findViewById(R.id.rl_auto_update);
		auto_update.setOnClickListener(this);

		number_locker_change = (RelativeLayout) findViewById(R.id.rl_number_change);
		number_locker_change.setOnClickListener(this);

		give_mark = (RelativeLayout) findViewById(R.id.rl_comment);
		give_mark.setOnClickListener(this);

		advice = (RelativeLayout) findViewById(R.id.rl_advice);
		advice.setOnClickListener(this);
	}

	/**
	 * Explicit intent to LockerService. Calling startService again while the service runs sends a
	 * new start command to the same instance rather than creating a second one.
	 */
	private void startLocker() {
		Intent intent = new Intent();
		intent.setClass(this, LockerService.class);
		startService(intent);
	}
	
	private void stopService() {
		Intent intent = new Intent();
		intent.setClass(this, LockerService.class);
		stopService(intent);
	}

	public void goPlayStore() {
		try {
			// If no installed app handles the market: scheme, startActivity throws and the catch
			// below shows a toast instead.
			Uri marketLink = Uri.parse("market://details?id=home.solo.plugin.locker");
			Intent marketIt = new Intent(Intent.ACTION_VIEW, marketLink);
			startActivity(marketIt);
		} catch (Exception e) {
			Toast.makeText(this, R.string.market_not_found, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void sendAdvice() {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.setType("plain/text");
		String[] emailReciver = new String[] { getString(R.string.email) };
		// The message body is built as a separator line followed by app version, device id, OS
		// release and device model, so each message says which build and device it came from.
		String emailSubject = "Tittle:My Suggest";
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String emailBody = "";
		emailBody += "\n--------------------------------------";
		emailBody += "\n Solo Locker Version: "+ CommonMarks.getVersionName(this);
		emailBody += "\n DeviceId: " + tm.getDeviceId();
		emailBody += "\n ROM VERSION: " + Build.VERSION.RELEASE;
		emailBody += "\n Brand: " + Build.MODEL;

		email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
		email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		email.putExtra(Intent.EXTRA_TEXT, emailBody);
		// The chooser lets the user pick the mail app that sends the prepared recipient, subject
		// and body.
		startActivity(Intent.createChooser(email, ""));

	}

	@Override
	public void onClick(View v) {
		// Most rows are matched by reference against the fields set in initView; the system lock
		// row is matched by view id, which gives the same result.
		if (v == home_setting || v == home_key_layout) {
			startActivity(new Intent(LockerSettingActivity.this,
					HomeSettingActivity.class));
		} else if (v == auto_update) {
			goPlayStore();
		} else if (v == give_mark) {
			goPlayStore();
		} else if (v == advice) {
			sendAdvice();
		} else if (v.getId() == R.id.sys_locker_setting) {
			try {
				// Names the system Settings lock-type picker directly. If the device has no such
				// activity, startActivity throws ActivityNotFoundException and a toast is shown.
				ComponentName cm = new ComponentName("com.android.settings",
						"com.android.settings.ChooseLockGeneric");
				Intent intent = new Intent();
				intent.setComponent(cm);
				intent.setAction("android.intent.action.VIEW");
				// NEW_TASK starts the settings screen in its own task, outside this activity's
				// back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.market_not_found,
						Toast.LENGTH_SHORT).show();
			}
		} else if (v == number_locker_change) {
			startActivity(new Intent(LockerSettingActivity.this, NumberChangeActivity.class));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView == lockerSwitch) {
			if(isChecked) {
				// Both keys are always written with the same value as the switch, and only then is
				// the service started or stopped, so the stored state is already current when the
				// service acts.
				SettingsHelper.setBooleanPref(this, "stop_on_off", true);
				SettingsHelper.setBooleanPref(this, "locker_on_off", true);
				startLocker();
			} else {
				SettingsHelper.setBooleanPref(this, "stop_on_off", false);
				SettingsHelper.setBooleanPref(this, "locker_on_off", false);
				stopService();
			}
		} else if(buttonView == voiceSwitch) {
			// The sound switch only stores its value; this screen does not contact the service
			// about it.
			SettingsHelper.setBooleanPref(this, "unlock_sound", isChecked);
		}
	}
}
