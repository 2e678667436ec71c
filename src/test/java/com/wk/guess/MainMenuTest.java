/*
 * Checks the main menu: the first-launch agreement dialog and its three linked texts, the menu's
 * own links, the music switch, and how the menu's lifecycle drives BgmService. Robolectric only
 * records service requests. deliverMusicRequests therefore replays each recorded intent into one
 * service controller, so the tests can inspect the real MediaPlayer state. The quit test installs
 * a SecurityManager so that System.exit surfaces as an exception.
 */
package com.wk.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.wk.guess.SiYeCao.SiYeCaoGameActivity;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

public class MainMenuTest extends AppTestBase {

	private static final String[] TITLES = { "隐私政策", "用户协议", "权限说明" };

	/** Clicks the link over the first place where the text shows this name. */
	private static void clickLink(TextView view, String name) {
		// Only the first occurrence is used, taking the span that covers its first character. If
		// no IntentSpan is there, the array index fails the test.
		int at = view.getText().toString().indexOf(name);
		((Spanned) view.getText()).getSpans(at, at + 1, IntentSpan.class)[0].onClick(view);
	}

	private ServiceController<BgmService> music;

	/** Runs the music service, as Android would, with each request that the app sent it. */
	private BgmService deliverMusicRequests() {
		if (music == null) {
			// The service is created once per test and reused, so its MediaPlayer carries over
			// from one delivery to the next.
			music = Robolectric.buildService(BgmService.class).create();
		}
		// Drains the recorded requests in the order the app sent them. An empty queue returns the
		// same service untouched.
		for (Intent request; (request = shadowOf(app).getNextStartedService()) != null;) {
			music.withIntent(request).startCommand(0, 1);
		}
		return music.get();
	}

	@Test
	public void agreementPromptOpensTheThreeTextsAndContinueIsRemembered() {
		MainActivity menu = launch().get();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("个人信息保护提示", ((TextView) prompt.findViewById(R.id.dialog_title)).getText());

		for (int type = 1; type <= 3; type++) {
			clickLink(prompt.findViewById(R.id.dialog_message), TITLES[type - 1]);
			// Each link click starts YinSiActivity from the menu, which is the dialog's context,
			// so the next started activity is read from the menu.
			YinSiActivity screen = follow(menu);
			assertEquals(TITLES[type - 1], text(screen, R.id.tv_ys_tittle));
		}

		click(prompt.getWindow().getDecorView(), "继续使用");
		assertFalse(prompt.isShowing());
		launch();
		// With the agreement stored, a second launch shows no new dialog, so the latest dialog is
		// still the first one.
		assertEquals("no second prompt", prompt, ShadowDialog.getLatestDialog());
	}

	@Test
	public void quittingThePromptEndsTheApp() {
		launch();
		View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(prompt, "放弃并退出");
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The manager is restored in finally, so refusing exit does not carry into later
			// tests.
			System.setSecurityManager(null);
		}
		assertEquals(0, DataTools.loadAppAgreeData(app));
	}

	@Test
	public void menuLinksOpenTheirTextsAndCloseReturns() {
		MainActivity menu = launch().get();
		int[] links = { R.id.tv_yinsi, R.id.tv_xieyi };
		for (int i = 0; i < links.length; i++) {
			clickLink(menu.findViewById(links[i]), TITLES[i]);
			YinSiActivity screen = follow(menu);
			assertEquals(TITLES[i], text(screen, R.id.tv_ys_tittle));
			assertTrue(text(screen, R.id.tv_ys_content).contains(TITLES[i]));
			click(screen.getWindow().getDecorView(), "关闭");
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void musicSwitchPausesAndPlaysTheMenuTrackAndIsRemembered() {
		MainActivity menu = launch().get();
		BgmService service = deliverMusicRequests();
		MediaPlayer player = service.mediaPlayer;
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		View musicSwitch = menu.findViewById(R.id.btn_bg_music);

		musicSwitch.performClick();
		deliverMusicRequests();
		assertFalse(player.isPlaying());
		assertEquals(2, DataTools.loadMusicState(app));
		assertEquals(R.drawable.bg_music_close_ima, drawableOf(musicSwitch));

		musicSwitch.performClick();
		deliverMusicRequests();
		// Resuming reuses the paused player instead of building a new one.
		assertTrue(player == service.mediaPlayer && player.isPlaying());
		assertEquals(1, DataTools.loadMusicState(app));
		assertEquals(R.drawable.bg_music_open_ima, drawableOf(musicSwitch));
	}

	@Test
	public void levelStopsTheMusicComingBackPlaysItClosingStopsTheService() {
		ActivityController<MainActivity> menu = launch();
		BgmService service = deliverMusicRequests();
		MediaPlayer first = service.mediaPlayer;

		click(menu.get().getWindow().getDecorView(), "开始猜歌");
		deliverMusicRequests();
		// Opening a level sends a stop, which releases the player and leaves the field null.
		assertNull(service.mediaPlayer);
		assertEquals(SiYeCaoGameActivity.class.getName(),
				shadowOf(menu.get()).getNextStartedActivity().getComponent().getClassName());

		// Returning to the menu sends play again, which builds a fresh player because the old one
		// was released.
		menu.pause().stop().restart().start().resume();
		deliverMusicRequests();
		assertNotSame(first, service.mediaPlayer);
		assertTrue(service.mediaPlayer.isPlaying());

		menu.pause().stop().destroy();
		assertEquals(BgmService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Robolectric only records stopping the service, so the controller destroys it by hand,
		// and onDestroy releases the player.
		music.destroy();
		assertNull(service.mediaPlayer);
	}

	@Test
	public void secondMenuEntryWithNoScreenDoesNotCrash() {
		MainActivity menu = launch().get();
		// This makes an unhandled Intent throw, so the test shows the menu's second entry does not
		// crash when nothing handles its screen.
		shadowOf(app).checkActivities(true); // as on a device, an Intent that nothing handles throws
		menu.onClickMenu2(menu.findViewById(R.id.tv_menu_1));
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void buttonsPlayTheClickSound() {
		MainActivity menu = launch().get();
		menu.findViewById(R.id.btn_bg_music).performClick();
		assertTrue(shadowOf(SoundUtil.soundPool).wasResourcePlayed(R.raw.click));
	}
}
