/*
 * One static SoundPool that plays up to five streams at once. initSoundPool must run first; it
 * registers the click resource under key 1. playSound plays a key at full volume with the given
 * loop count.
 */
package com.wk.guess;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 音效：sound 1 是点击音
 */
public class SoundUtil {

	static SoundPool soundPool = null;
	private static SparseIntArray soundMap = new SparseIntArray();

	public static void initSoundPool(Context context) {
		soundPool = new SoundPool.Builder().setMaxStreams(5).build();
		soundMap.put(1, soundPool.load(context, R.raw.click, 1));
	}

	public static void playSound(Context context, int sound, int loop) {
		soundPool.play(soundMap.get(sound), 1, 1, 0, loop, 1);
	}
}
