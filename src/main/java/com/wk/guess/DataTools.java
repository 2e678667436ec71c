/*
 * Holds game state in two forms: static fields that screens read and write directly, and integer
 * settings kept in the private SharedPreferences file guess_data. Each load method supplies its
 * own default when its key is absent. A fresh install therefore reads agreement 0, music 1, 50
 * coins and reward 0. Every save goes through saveData.
 */
package com.wk.guess;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shared game state: a few static values that the screens hand on to each other, and the stored
 * settings (agreement, music, coins, rating reward) in SharedPreferences.
 */
public class DataTools {

	public static int g_current_state = 0;
	public static Typeface g_ttf = null;
	public static String currentSongFileName = null;
	public static int vivoBannerSwitch = 0;

	public static SharedPreferences getData(Context context) {
		return context.getSharedPreferences("guess_data", Context.MODE_PRIVATE);
	}

	public static void saveData(Context context, String key, int value) {
		// apply updates memory at once and writes to disk in the background, so a load right after
		// a save already sees the new value.
		getData(context).edit().putInt(key, value).apply();
	}

	/**
	 * 用户协议：1 已同意，0 未同意
	 */
	public static int loadAppAgreeData(Context context) {
		return getData(context).getInt("app_agree", 0);
	}

	public static void saveAppAgreeData(Context context, int agree) {
		saveData(context, "app_agree", agree);
	}

	/**
	 * 背景音乐：1 播放，2 暂停
	 */
	public static int loadMusicState(Context context) {
		return getData(context).getInt("music_state", 1);
	}

	public static void saveMusicState(Context context, int state) {
		saveData(context, "music_state", state);
	}

	/**
	 * 金币，初始 50
	 */
	public static int loadCoinData(Context context) {
		return getData(context).getInt("coin", 50);
	}

	public static void saveCoinData(Context context, int coin) {
		saveData(context, "coin", coin);
	}

	/**
	 * 好评奖励：1 已领取，0 未领取
	 */
	public static int loadGoodSayData(Context context) {
		return getData(context).getInt("good_say", 0);
	}

	public static void saveGoodSayData(Context context, int goodSay) {
		saveData(context, "good_say", goodSay);
	}

	/**
	 * 打乱字符顺序
	 */
	public static String getRandomString(String str) {
		List<Character> chars = new ArrayList<Character>();
		for (char c : str.toCharArray()) {
			chars.add(c);
		}
		// Uses the default random source, so the order can differ on each call. An empty string
		// comes back empty.
		Collections.shuffle(chars);
		StringBuilder sb = new StringBuilder();
		for (char c : chars) {
			sb.append(c);
		}
		return sb.toString();
	}
}
