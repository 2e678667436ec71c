/*
 * Started service that owns one looping background track from the assets and reacts only to start
 * intents. Play builds the track or resumes it, pause pauses it, and stop releases it. The
 * mediaPlayer field is the only state, and null means no track is loaded.
 */
package com.wk.guess;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Background music. The intent's action says play, pause or stop, and its PARAM extra names the
 * track.
 */
public class BgmService extends Service {

	private static final String ACTION_MUSIC_PLAY = "com.wk.guess.action.ACTION_MUSIC_PLAY";
	private static final String ACTION_MUSIC_PAUSE = "com.wk.guess.action.ACTION_MUSIC_PAUSE";
	private static final String ACTION_MUSIC_STOP = "com.wk.guess.action.ACTION_MUSIC_STOP";
	private static final String EXTRA_PARAM = "com.wk.guess.extra.PARAM";
	private static final String VALUE_MAINMENU = "com.wk.guess.value.mainmenu";

	/**
	 * Tests in this package read this field directly. It is null whenever nothing is loaded.
	 */
	MediaPlayer mediaPlayer = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if (ACTION_MUSIC_PLAY.equals(action)) {
			playMusic(intent.getStringExtra(EXTRA_PARAM));
		} else if (ACTION_MUSIC_PAUSE.equals(action)) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} else if (ACTION_MUSIC_STOP.equals(action)) {
			releaseMusic();
		}
		return START_NOT_STICKY;
	}

	/**
	 * 播放或继续播放
	 */
	private void playMusic(String param) {
		if (mediaPlayer == null) {
			// With no player yet, only the main-menu value builds one. Once a player is loaded,
			// any play request resumes it whatever the param.
			if (!VALUE_MAINMENU.equals(param)) {
				return;
			}
			mediaPlayer = new MediaPlayer();
			try {
				AssetFileDescriptor afd = getAssets().openFd("music/mainmenu.wav");
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength());
				afd.close();
				mediaPlayer.setLooping(true);
				mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed open or prepare releases the half-built player, so the next play
				// request starts over.
				releaseMusic();
				return;
			}
		}
		// Keeps a repeated play from calling start twice. A paused player resumes where it
		// stopped.
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	private void releaseMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		releaseMusic();
		super.onDestroy();
	}
}
