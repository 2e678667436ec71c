package com.wk.guess.SiYeCao;

import android.content.Context;

import com.wk.guess.DataTools;
import com.wk.guess.R;

/**
 * The levels: each entry is "clip-letters-answer", the asset name of the level's clip, the 18
 * letters shown on the buttons (every character of the answer among them) and the answer.
 */
public class SiYeCaoGameData {

	public static String[] TiMuStrArry = {
			"music/song_1.wav-两只老虎跑得快一只没有耳朵尾巴真奇怪-两只老虎",
			"music/song_2.wav-小星星一闪亮晶晶满天都是挂在天上放光-小星星",
			"music/song_3.wav-好一朵美丽的茉莉花芬芳美丽满枝桠又香-茉莉花", };

	private static int[] imageIds = { R.drawable.guan_1, R.drawable.guan_2, R.drawable.guan_3 };

	/**
	 * @param n 第几关，从 1 开始
	 */
	public static String getQuestionAnswer(int n) {
		return TiMuStrArry[n - 1];
	}

	/**
	 * @param guan 关卡，从 0 开始
	 */
	public static int getImageId(int guan) {
		return imageIds[guan];
	}

	/**
	 * 当前关卡，从 0 开始
	 */
	public static int loadSiYeCaoGuan(Context context) {
		return DataTools.getData(context).getInt("siyecao_guan", 0);
	}

	public static void saveGeNameGuan(Context context, int guan) {
		DataTools.saveData(context, "siyecao_guan", guan);
	}
}
