/*
 * Builds a view intent for this package's market details page. judge returns true when no
 * installed activity can handle a given intent.
 */
package com.wk.guess;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 好评：打开应用市场中本应用的页面
 */
public class SayGoodTool {

	public static Intent getIntent(Context context) {
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	/**
	 * @return true 没有能打开该 intent 的应用
	 */
	public static boolean judge(Context context, Intent intent) {
		return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
