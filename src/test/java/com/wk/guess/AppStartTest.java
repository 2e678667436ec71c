/*
 * Launches the manifest's launcher activity and checks the main menu's state on a fresh install.
 */
package com.wk.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/** Starts the app from its launcher and shows the main menu that comes up. */
public class AppStartTest extends AppTestBase {

	@Test
	public void launcherOpensTheMainMenu() {
		MainActivity menu = launch().get();

		assertEquals("1/3", text(menu, R.id.tv_menu_1));
		assertEquals(R.drawable.bg_music_open_ima, drawableOf(menu.findViewById(R.id.btn_bg_music)));
		assertEquals("隐私政策", text(menu, R.id.tv_yinsi));
		assertEquals("用户协议", text(menu, R.id.tv_xieyi));
		// The font and the sound pool are static, and the menu sets both up during launch.
		assertNotNull(DataTools.g_ttf);
		assertNotNull(SoundUtil.soundPool);
		// The menu asks BgmService to play as it starts. Robolectric records the intent instead of
		// running the service, so only the request itself is checked.
		Intent music = shadowOf(app).getNextStartedService();
		assertEquals(BgmService.class.getName(), music.getComponent().getClassName());
		assertEquals("com.wk.guess.action.ACTION_MUSIC_PLAY", music.getAction());
		System.out.println("Main menu up: level " + text(menu, R.id.tv_menu_1) + ", music on, links "
				+ text(menu, R.id.tv_yinsi) + " / " + text(menu, R.id.tv_xieyi));
	}
}
