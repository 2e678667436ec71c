package com.wk.guess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wk.guess.SiYeCao.SiYeCaoGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the app in Robolectric as Android would: from the manifest's launcher, following each
 * screen that a screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;
	private ActivityController<SiYeCaoGameActivity> level;

	@Before
	public void setUpHost() {
		app = RuntimeEnvironment.getApplication();
		// The shadow media player decodes nothing: it is told how long each clip is.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** The launcher activity of the manifest, created, started and resumed. */
	protected ActivityController<MainActivity> launch() {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** The menu's first entry, as the player opens the level. */
	protected SiYeCaoGameActivity openLevel() {
		MainActivity menu = launch().get();
		click(menu.getWindow().getDecorView(), "开始猜歌");
		level = start(shadowOf(menu).getNextStartedActivity());
		return level.get();
	}

	@After
	public void closeLevel() {
		if (level != null) {
			level.pause().stop().destroy(); // ends the level's polling thread
		}
	}

	/** The screen that the activity started last, created, started and resumed. */
	protected <T extends Activity> T follow(Activity from) {
		return this.<T>start(shadowOf(from).getNextStartedActivity()).get();
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> start(Intent intent) {
		try {
			Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the visible view showing this text, as a player would. */
	protected static void click(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			throw new AssertionError("no visible view shows " + text);
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static int drawableOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
