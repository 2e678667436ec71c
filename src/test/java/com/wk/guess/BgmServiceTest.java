package com.wk.guess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

public class BgmServiceTest extends AppTestBase {

	private void deliver(ServiceController<BgmService> service) {
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
	}

	@Test
	public void menuRequestsPlayPauseAndStopTheMenuTrack() {
		ActivityController<MainActivity> controller = launch();
		MainActivity menu = controller.get();
		ServiceController<BgmService> service = Robolectric.buildService(BgmService.class).create();
		deliver(service); // onStart's PLAY
		MediaPlayer first = service.get().mediaPlayer;
		assertTrue(first.isPlaying());
		assertTrue(first.isLooping());
		deliver(service); // onResume's PLAY keeps the same player going
		assertTrue(first == service.get().mediaPlayer && first.isPlaying());

		menu.findViewById(R.id.btn_bg_music).performClick();
		deliver(service);
		assertFalse(first.isPlaying());
		menu.findViewById(R.id.btn_bg_music).performClick();
		deliver(service);
		assertTrue(first.isPlaying());

		click(menu.getWindow().getDecorView(), "开始猜歌");
		deliver(service);
		assertNull(service.get().mediaPlayer);
		controller.pause().resume();
		deliver(service);
		assertNotSame(first, service.get().mediaPlayer);
		assertTrue(service.get().mediaPlayer.isPlaying());

		service.destroy();
		assertNull(service.get().mediaPlayer);
	}
}
