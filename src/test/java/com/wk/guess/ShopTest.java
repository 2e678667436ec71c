/*
 * Reaches the shop from a level's coin buttons and checks the balance shown and the rating reward.
 * The reward depends on the package manager, which can have a store package installed, a handler
 * for the market details intent, or neither. The tests set this up through Robolectric's shadow
 * package manager before opening the shop. Rating is pressed twice each time to show the reward is
 * granted once.
 */
package com.wk.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.wk.guess.SiYeCao.SiYeCaoGameActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ShopTest extends AppTestBase {

	/** The shop as the player reaches it: menu, level, a button of the level. */
	private ActivityController<ShopActivity> openShop(SiYeCaoGameActivity game, String button) {
		click(game.getWindow().getDecorView(), button);
		// Starts whatever screen the button launched, created, started and resumed.
		return start(shadowOf(game).getNextStartedActivity());
	}

	private void pressGoodTwice(ShopActivity shop) {
		click(shop.getWindow().getDecorView(), "好评送100金币");
		click(shop.getWindow().getDecorView(), "好评送100金币");
	}

	@Test
	public void coinAndFreeButtonsOpenTheShopShowingTheBalanceReloadedOnResume() {
		SiYeCaoGameActivity game = openLevel();
		ActivityController<ShopActivity> shop = openShop(game, "金币");
		assertEquals("50", text(shop.get(), R.id.shop_tvcoin));
		DataTools.saveCoinData(app, 77);
		// Pausing and resuming shows that the balance is reread on resume, not only at creation.
		shop.pause().resume();
		assertEquals("77", text(shop.get(), R.id.shop_tvcoin));
		assertEquals("77", text(openShop(game, "免费金币").get(), R.id.shop_tvcoin));
	}

	@Test
	public void ratingInTheVivoStoreGrantsCoinsOnce() {
		PackageInfo store = new PackageInfo();
		store.packageName = "com.bbk.appstore";
		shadowOf(app.getPackageManager()).installPackage(store);
		ShopActivity shop = openShop(openLevel(), "金币").get();
		// Two presses end at 150, which is 50 plus one reward of 100, so the second press grants
		// nothing.
		pressGoodTwice(shop);

		Intent opened = shadowOf(shop).getNextStartedActivity();
		assertEquals("com.bbk.appstore", opened.getPackage());
		// When that store package is installed, the intent targets it and carries the extra query
		// parameter checked here.
		assertEquals("market://details?id=com.wk.guess&th_name=need_comment", opened.getDataString());
		assertEquals(150, DataTools.loadCoinData(app));
	}

	@Test
	public void ratingInAnyMarketGrantsCoinsOnce() {
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.wk.guess"));
		ResolveInfo handler = new ResolveInfo();
		handler.activityInfo = new ActivityInfo();
		handler.activityInfo.packageName = "some.market";
		handler.activityInfo.name = "some.market.Details";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, handler);
		ShopActivity shop = openShop(openLevel(), "金币").get();
		pressGoodTwice(shop);

		// The plain market details URI built by SayGoodTool is opened.
		assertEquals(market.getDataString(), shadowOf(shop).getNextStartedActivity().getDataString());
		assertEquals(150, DataTools.loadCoinData(app));
	}

	@Test
	public void withoutAStoreRatingOpensNothingAndGrantsNothing() {
		ShopActivity shop = openShop(openLevel(), "金币").get();
		pressGoodTwice(shop);
		// With nothing to handle the intent, no activity starts and the balance stays at 50.
		assertNull(shadowOf(shop).getNextStartedActivity());
		assertEquals(50, DataTools.loadCoinData(app));
	}
}
