/*
 * Plays levels the way a player does, clicking visible views by their text. Letters fill the
 * answer boxes; a wrong full guess shows a toast, and a right one opens the result screen for
 * request code 3. Result screens are started by hand and their result is passed back to the level,
 * so each test sets the order of callbacks. Stored coins and level are checked after each step,
 * starting from the defaults of 50 coins and level 0.
 */
package com.wk.guess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wk.guess.SiYeCao.SiYeCaoGameActivity;
import com.wk.guess.SiYeCao.SiYeCaoGameData;
import com.wk.guess.SiYeCao.SiYeCaoGuoGuanActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GameTest extends AppTestBase {

	private static void clickLetters(Activity game, String letters) {
		for (char c : letters.toCharArray()) {
			// Searching from input_1's root view covers the whole window. Each letter must be on a
			// visible view, or click throws an AssertionError.
			click(game.findViewById(R.id.input_1).getRootView(), String.valueOf(c));
		}
	}

	private static View view(Activity game, String name) {
		return game.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
	}

	/** The result screen that the level opened for request code 3. */
	private SiYeCaoGuoGuanActivity result(SiYeCaoGameActivity game) {
		IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(3, opened.requestCode);
		return this.<SiYeCaoGuoGuanActivity>start(opened.intent).get();
	}

	/** Hands the finished result screen's result back to the level, as Android does. */
	private static void back(SiYeCaoGameActivity game, SiYeCaoGuoGuanActivity result) {
		assertTrue(result.isFinishing());
		shadowOf(game).receiveResult(result.getIntent(), shadowOf(result).getResultCode(),
				shadowOf(result).getResultIntent());
	}

	private static void waitForIcon(View button, int icon) throws InterruptedException {
		// The icon may change only after work posted to the main looper. This polls up to 100
		// times at 20 ms, about two seconds, idling the looper between checks. The final assert
		// makes a timeout report the expected and actual ids.
		for (int i = 0; i < 100 && drawableOf(button) != icon; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(icon, drawableOf(button));
	}

	@Test
	public void levelShowsItsLettersBoxesAndPictureAndPlaysItsClip() throws Exception {
		SiYeCaoGameActivity game = openLevel();
		assertEquals("1", text(game, R.id.tv_guan));
		assertEquals("50", text(game, R.id.tv_coin));
		assertEquals(R.drawable.guan_1, drawableOf(game.findViewById(R.id.iv_image)));
		char[] shown = new char[18];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = ((Button) view(game, "input_" + (i + 1))).getText().charAt(0);
		}
		// The letters are the middle field of the level entry. The buttons show them shuffled, so
		// sorting both sides compares them as multisets.
		char[] letters = SiYeCaoGameData.TiMuStrArry[0].split("-")[1].toCharArray();
		Arrays.sort(shown);
		Arrays.sort(letters);
		assertArrayEquals(letters, shown);
		// The first answer has four characters, so boxes 1 to 4 show and boxes 5 to 7 are gone.
		for (int i = 1; i <= 7; i++) {
			assertEquals(i <= 4 ? View.VISIBLE : View.GONE, view(game, "answ_" + i).getVisibility());
		}

		View play = game.findViewById(R.id.btn_play);
		// The stop icon means the clip is playing, and each click toggles the icon both ways.
		waitForIcon(play, R.drawable.stop);
		play.performClick();
		waitForIcon(play, R.drawable.play);
		play.performClick();
		waitForIcon(play, R.drawable.stop);
	}

	@Test
	public void lettersFillTheBoxesAWrongAnswerIsToldAndTheRightOneOpensTheResult() {
		SiYeCaoGameActivity game = openLevel();
		clickLetters(game, "虎");
		assertEquals("虎", text(game, R.id.answ_1));
		game.findViewById(R.id.answ_1).performClick();
		assertEquals("", text(game, R.id.answ_1));

		clickLetters(game, "老虎两只");
		// Filling all four boxes in the wrong order counts as a guess. It brings only a toast,
		// with no result screen, no coins and no level change.
		assertEquals("猜错了", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(50, DataTools.loadCoinData(app));
		assertEquals(0, SiYeCaoGameData.loadSiYeCaoGuan(app));
		for (int i = 1; i <= 4; i++) {
			view(game, "answ_" + i).performClick();
		}
		clickLetters(game, "两只老虎");
		assertEquals("两只老虎", result(game).getIntent().getStringExtra("currentAnswer"));
	}

	@Test
	public void resultSavesCoinsAndLevelAndNextLoadsTheNextLevel() {
		SiYeCaoGameActivity game = openLevel();
		clickLetters(game, "两只老虎");
		SiYeCaoGuoGuanActivity result = result(game);
		assertEquals("答案:两只老虎", text(result, R.id.tv_answer));
		// Passing level 1 raises coins from 50 to 52 and stores the next zero-based level, 1,
		// before any button on the result screen is pressed.
		assertEquals(52, DataTools.loadCoinData(app));
		assertEquals(1, SiYeCaoGameData.loadSiYeCaoGuan(app));

		click(result.getWindow().getDecorView(), "稍后再玩");
		// Both the later-play button and the back key open the menu with CLEAR_TOP. The same
		// result screen is then used for the next click.
		assertOpensTheMenu(result);
		result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertOpensTheMenu(result);

		click(result.getWindow().getDecorView(), "下一关");
		back(game, result);
		assertEquals("2", text(game, R.id.tv_guan));
		assertEquals("52", text(game, R.id.tv_coin));
		assertEquals(R.drawable.guan_2, drawableOf(game.findViewById(R.id.iv_image)));
		// The second answer has three characters, so the fourth box is hidden again.
		assertEquals(View.GONE, game.findViewById(R.id.answ_4).getVisibility());
	}

	@Test
	public void lastLevelShowsTheAllClearScreenAndAgainGoesBackToLevelOne() {
		// Stores the last zero-based index, 2, so the level opens on the third entry.
		SiYeCaoGameData.saveGeNameGuan(app, SiYeCaoGameData.TiMuStrArry.length - 1);
		SiYeCaoGameActivity game = openLevel();
		clickLetters(game, "茉莉花");
		SiYeCaoGuoGuanActivity result = result(game);
		assertEquals(52, DataTools.loadCoinData(app));

		click(result.getWindow().getDecorView(), "再玩一次");
		// The play-again button resets the stored level to 0 before the result reaches the level,
		// which then shows level 1.
		assertEquals(0, SiYeCaoGameData.loadSiYeCaoGuan(app));
		back(game, result);
		assertEquals("1", text(game, R.id.tv_guan));
	}

	@Test
	public void helpSpendsFiveCoinsToPassTheLevel() {
		SiYeCaoGameActivity game = openLevel();
		click(game.getWindow().getDecorView(), "帮助");
		// Help costs five coins, from 50 to 45, and fills the answer, checked here on the third
		// box. The pass that follows adds two coins, ending at 47.
		assertEquals("45", text(game, R.id.tv_coin));
		assertEquals("老", text(game, R.id.answ_3));
		SiYeCaoGuoGuanActivity result = result(game);
		assertEquals("答案:两只老虎", text(result, R.id.tv_answer));
		assertEquals(47, DataTools.loadCoinData(app));
	}

	@Test
	public void helpWithoutCoinsOffersTheShop() {
		// Four coins is below the help cost of five, so help shows a prompt dialog instead.
		DataTools.saveCoinData(app, 4);
		SiYeCaoGameActivity game = openLevel();
		click(game.getWindow().getDecorView(), "帮助");
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("温馨提示", ((TextView) tip.findViewById(R.id.dialog_title)).getText());
		click(tip.getWindow().getDecorView(), "现在就去");
		assertFalse(tip.isShowing());
		assertEquals(ShopActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		click(game.getWindow().getDecorView(), "帮助");
		tip = ShadowDialog.getLatestDialog();
		click(tip.getWindow().getDecorView(), "稍后再去");
		assertFalse(tip.isShowing());
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(4, DataTools.loadCoinData(app));
	}

	@Test
	public void backKeyOnTheLevelGoesToTheMenu() {
		SiYeCaoGameActivity game = openLevel();
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertOpensTheMenu(game);
	}

	private static void assertOpensTheMenu(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Comparing the whole flag word means CLEAR_TOP must be the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
	}
}
