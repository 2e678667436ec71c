/*
 * Runs the main menu screen: it builds the two document links, shows saved level progress, sets
 * the music button from the saved music state and asks for agreement until it is stored.
 * Background music is driven by sending play, pause or stop actions to BgmService through
 * startService. Each command is gated on the persisted music state, where 1 means playing and 2
 * means paused. onStart and onResume resume play when the state is 1, leaving for a level stops
 * it, and onDestroy stops the service. Progress is re-read on every resume, so it reflects levels
 * cleared in the game screen.
 */
package com.wk.guess;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wk.guess.SiYeCao.SiYeCaoGameActivity;
import com.wk.guess.SiYeCao.SiYeCaoGameData;

public class MainActivity extends Activity {

	private TextView tvGuan1 = null;
	private TextView tvGuan2 = null;
	private TextView tvGuan3 = null;
	private Button btnBgMusicMain = null;

	/**
	 * Text of the agreement prompt; lines end in \r\n, with extra \r characters for spacing.
	 */
	private String messageStr = "\r" + "\r"
			+ "感谢您信任并使用本APP" + "\r\n" + "\r" + "\r"
			+ "当您使用本APP前，请仔细阅读《隐私政策》、《用户协议》、《权限说明》并确认您已充分理解，了解我们对您个人信息的处理规则及申请权限的目的。" + "\r\n"
			+ "\r" + "\r"
			+ "如您同意《隐私政策》、《用户协议》和《权限说明》，请点击“继续使用”开始使用我们的产品和服务。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Writes 1 into the shared static DataTools.g_current_state each time this menu is
		// created.
		DataTools.g_current_state = 1;
		AppUtils.hideBottomUIMenu(this);
		setYinSiZhenCeContent();// 隐私政策、用户协议

		initBgMusic();
		initSoundPool(); // 初始化音效
		setGuanData();

		// Shows the agreement prompt over the menu whenever the saved agreement flag is anything
		// but 1, so the prompt repeats on every launch until agreement is stored.
		showAppAgree();

		// The font is kept in the static DataTools.g_ttf rather than applied to any view here.
		initFontsType();
	}

	private void initFontsType() {

		// createFromAsset throws a RuntimeException if the font asset cannot be read.
		DataTools.g_ttf = Typeface.createFromAsset(getAssets(),
				"fonts/mktyt.ttf");
	}

	private void showAppAgree() {
		if (DataTools.loadAppAgreeData(MainActivity.this) != 1) {
			showAppAgreePopup();
		}

	}

	/**
	 * 初始化音效
	 */
	private void initSoundPool() {
		SoundUtil.initSoundPool(MainActivity.this);
	}

	private void initBgMusic() {
		btnBgMusicMain = (Button) findViewById(R.id.btn_bg_music);
		// A saved state other than 1 or 2 matches neither branch, so the button keeps the
		// background from the layout.
		if (DataTools.loadMusicState(MainActivity.this) == 1) {
			// 播放音乐
			btnBgMusicMain.setBackgroundResource(R.drawable.bg_music_open_ima);
		} else if (DataTools.loadMusicState(MainActivity.this) == 2) {
			// 暂停播放
			btnBgMusicMain
					.setBackgroundResource(R.drawable.bg_music_close_ima);
		}
	}

	/**
	 * 设置关数显示
	 */
	private void setGuanData() {
		tvGuan1 = (TextView) findViewById(R.id.tv_menu_1);
		int guan = SiYeCaoGameData.loadSiYeCaoGuan(MainActivity.this);
		// Integer addition runs before string concatenation, so a saved index of 0 with 30 entries
		// in TiMuStrArry shows "1/30".
		tvGuan1.setText(guan + 1 + "/" + SiYeCaoGameData.TiMuStrArry.length);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 播放音乐
		if (DataTools.loadMusicState(MainActivity.this) == 1) {
			// The state is not changed here; this only resumes playback when the user left music
			// on.
			playBgMusic();
		}
	}

	private void showAppAgreePopup() {

		CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);

		builder.setMessage(messageStr);
		builder.setSpanFlag(true);
		builder.setTitle("个人信息保护提示");
		builder.setPositiveButton("继续使用",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						// Storing 1 makes showAppAgree skip the prompt on later launches.
						DataTools.saveAppAgreeData(MainActivity.this, 1);
					}
				});

		builder.setNegativeButton("放弃并退出",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Ends the process without storing agreement, so the prompt appears again
						// on the next launch.
						System.exit(0);
						MainActivity.this.onDestroy();
					}
				});

		builder.create().show();
		

	}

	/**
	 * 点击进入关卡1
	 * 
	 * @param view
	 */
	public void onClickMenu1(View view) {
		// The menu music is stopped before the game screen starts, so the menu track does not keep
		// playing under it.
		SoundUtil.playSound(MainActivity.this, 1, 0);// 音效
		stopBgMusic();// 停止背景音乐

		Intent intent = new Intent();
		intent.setClass(MainActivity.this, SiYeCaoGameActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击进入关卡2
	 * 
	 * @param view
	 */
	public void onClickMenu2(View view) {
		SoundUtil.playSound(MainActivity.this, 1, 0);// 音效
		stopBgMusic();// 停止背景音乐

		Intent intent = new Intent();
		// No screen is named for this entry yet; starting an Intent that nothing handles throws.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 播放音乐
		if (DataTools.loadMusicState(MainActivity.this) == 1) {
			playBgMusic();
		}
		// onCreate has already filled this once; repeating it here picks up a level index saved
		// while the game screen was open.
		setGuanData();
	}

	/**
	 * 背景音乐开关
	 * 
	 * @param view
	 */
	public void onClickBgMusicSwitch(View view) {
		SoundUtil.playSound(MainActivity.this, 1, 0);// 音效
		// 判断当前背景音乐状态
		if (DataTools.loadMusicState(MainActivity.this) == 1) {
			// 暂停播放
			pauseBgMusic();
			btnBgMusicMain.setBackgroundResource(R.drawable.bg_music_close_ima);
			DataTools.saveMusicState(MainActivity.this, 2);
		} else if (DataTools.loadMusicState(MainActivity.this) == 2) {
			// 播放音乐
			playBgMusic();
			btnBgMusicMain.setBackgroundResource(R.drawable.bg_music_open_ima);
			DataTools.saveMusicState(MainActivity.this, 1);
		}
	}

	/**
	 * 停止背景音乐
	 */
	private void stopBgMusic() {
		// The stop, pause and play helpers differ only in the action; the shared extra tags the
		// main menu as the sender, and startService delivers the command whether or not the
		// service is already running.
		Intent intent = new Intent(MainActivity.this, BgmService.class);
		intent.putExtra("com.wk.guess.extra.PARAM", "com.wk.guess.value.mainmenu");
		intent.setAction("com.wk.guess.action.ACTION_MUSIC_STOP");
		startService(intent);
	}

	/**
	 * 暂停背景音乐
	 */
	private void pauseBgMusic() {
		Intent intent = new Intent(MainActivity.this, BgmService.class);
		intent.putExtra("com.wk.guess.extra.PARAM", "com.wk.guess.value.mainmenu");
		intent.setAction("com.wk.guess.action.ACTION_MUSIC_PAUSE");
		startService(intent);
	}

	/**
	 * 播放背景音乐
	 */
	private void playBgMusic() {
		Intent intent = new Intent(MainActivity.this, BgmService.class);
		intent.putExtra("com.wk.guess.extra.PARAM", "com.wk.guess.value.mainmenu");
		intent.setAction("com.wk.guess.action.ACTION_MUSIC_PLAY");
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止播放
		Intent intent = new Intent(MainActivity.this, BgmService.class);
		intent.setAction("com.wk.guess.action.ACTION_MUSIC_PAUSE");
		// stopService finds the service by its component, so the action set on this Intent does
		// not change which service is stopped.
		stopService(intent);
	}

	// 隐私政策、用户协议
	private TextView tvYinsi = null;
	private TextView tvXieyi = null;

	public void setYinSiZhenCeContent() {
		tvYinsi = (TextView) findViewById(R.id.tv_yinsi);
		tvXieyi = (TextView) findViewById(R.id.tv_xieyi);
		// The span covers characters 0 to 4, which is the whole four-character label, so the full
		// text is clickable.
		SpannableString spanStr = new SpannableString("隐私政策");
		spanStr.setSpan(new IntentSpan(new View.OnClickListener() { // 设置点击事件
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				// The int extra "type" tells YinSiActivity which document to show: 1 for the
				// privacy policy here, 2 for the user agreement below.
				bundle.putInt("type", 1);
				startActivity(new Intent().putExtras(bundle).setClass(MainActivity.this,
						YinSiActivity.class));
			}
		}), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 添加超链接 type = 1 隐私
		tvYinsi.setMovementMethod(LinkMovementMethod.getInstance());// 必须添加这一行，否则点击无效
		tvYinsi.setHighlightColor(Color.parseColor("#36969696"));// 点击背景
		tvYinsi.setText(spanStr);

		SpannableString spanStrXieyi = new SpannableString("用户协议");
		spanStrXieyi.setSpan(new IntentSpan(new View.OnClickListener() { // 设置点击事件
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				startActivity(new Intent().putExtras(bundle).setClass(MainActivity.this,
						YinSiActivity.class));// type = 2
			}
		}), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 添加超链接
														// type = 2 协议
		tvXieyi.setMovementMethod(LinkMovementMethod.getInstance());// 必须添加这一行，否则点击无效
		tvXieyi.setHighlightColor(Color.parseColor("#36969696"));// 点击背景
		tvXieyi.setText(spanStrXieyi);
	}
}
