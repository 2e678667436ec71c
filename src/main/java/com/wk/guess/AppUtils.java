/*
 * Static helpers: one puts an activity's window into full screen with the navigation bar hidden,
 * and the other returns the context's package name.
 */
package com.wk.guess;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class AppUtils {

	/**
	 * 隐藏虚拟按键，全屏
	 */
	public static void hideBottomUIMenu(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
