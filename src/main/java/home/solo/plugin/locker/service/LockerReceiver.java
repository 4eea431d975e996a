/*
 * Screen-state receiver shared through a static instance, so LockerService's onCreate and
 * onDestroy register and unregister the same object. On screen on, it opens LockerActivity only
 * while the locker window is marked alive. On screen off, it broadcasts locker_finish and starts
 * LockerService with show set to true, which makes the service lock.
 */
package home.solo.plugin.locker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import home.solo.plugin.locker.LockerActivity;
import home.solo.plugin.locker.util.CommonMarks;

public class LockerReceiver extends BroadcastReceiver {
	private Context mContext;
	public static LockerReceiver receiver;

	public static LockerReceiver getInstance(Context context) {
		// Created on first use with the context passed then; later calls ignore their argument.
		if (receiver == null) {
			receiver = new LockerReceiver(context);
		}
		return receiver;
	}

	private LockerReceiver(Context context) {
		mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			if (CommonMarks.locker_alive) {
				Intent in = new Intent();
				// Starting an activity from a receiver's context outside any task requires a new
				// task.
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				in.setClass(context, LockerActivity.class);
				context.startActivity(in);
			}
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			Intent i = new Intent("locker_finish");
			context.getApplicationContext().sendBroadcast(i);
			Intent in = new Intent();
			in.putExtra("show", true);
			in.setClass(context, LockerService.class);
			context.startService(in);
		}
	}

}
