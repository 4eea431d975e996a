package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics library's MobclickAgent: nothing is tracked or sent.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
