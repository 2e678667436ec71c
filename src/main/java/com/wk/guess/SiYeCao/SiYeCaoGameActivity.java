/*
 * Runs one round of a lyric guessing game: each level entry yields a song file, a set of
 * characters and the answer, the characters are shuffled onto 18 input buttons, and the player
 * taps them into up to 7 answer slots. onCreate looks up the views, then initGameData loads the
 * saved level and coins, splits the entry, fills the buttons and image, and starts the song from
 * assets. A background thread polls the player and mhandler swaps the play button image on the
 * main thread. A correct guess or a paid hint stops the music and opens SiYeCaoGuoGuanActivity for
 * a result, and its return calls initGameData again so the newly saved level loads.
 */
package com.wk.guess.SiYeCao;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.guess.AppUtils;
import com.wk.guess.CustomDialog;
import com.wk.guess.DataTools;
import com.wk.guess.MainActivity;
import com.wk.guess.R;
import com.wk.guess.ShopActivity;
import com.wk.guess.SoundUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SiYeCaoGameActivity extends Activity implements View.OnClickListener {

	/**
	 * Coins a hint costs; onClickHelp checks and deducts it, and the shortage dialog text repeats
	 * the number 5.
	 */
	private static final int HelpCoinCost = 5;
	/**
	 * Zero-based level index as saved by SiYeCaoGameData; the screen shows it plus one.
	 */
	private int currentGuan = 0;
	private int currentCoin = 0;
	private TextView tvCoin = null;
	private TextView tvGuan = null;
	private ImageView ivImage = null;
	private Button btn_jifen = null;
	
	private ImageButton btn_play;
	 private MediaPlayer mediaPlayer;
	// 输入框按钮
	private Button input_1;
	private Button input_2;
	private Button input_3;
	private Button input_4;
	private Button input_5;
	private Button input_6;
	private Button input_7;
	private Button input_8;
	private Button input_9;
	private Button input_10;
	private Button input_11;
	private Button input_12;
	private Button input_13;
	private Button input_14;
	private Button input_15;
	private Button input_16;
	private Button input_17;
	private Button input_18;
	/**
	 * Holds null references at construction because the fields it copies are still null;
	 * getViewsIDAndSetListener fills slot i from inputBtnsID[i], so the two arrays must keep the
	 * same length and order.
	 */
	private Button[] inputBtns = { input_1, input_2, input_3, input_4, input_5,
			input_6, input_7, input_8, input_9, input_10, input_11, input_12,
			input_13, input_14, input_15 ,input_16, input_17,input_18};
	private int[] inputBtnsID = { R.id.input_1, R.id.input_2, R.id.input_3,
			R.id.input_4, R.id.input_5, R.id.input_6, R.id.input_7,
			R.id.input_8, R.id.input_9, R.id.input_10, R.id.input_11,
			R.id.input_12, R.id.input_13, R.id.input_14, R.id.input_15,R.id.input_16, R.id.input_17,R.id.input_18};
	// 答案按钮
	private Button answ_1;
	private Button answ_2;
	private Button answ_3;
	private Button answ_4;
	private Button answ_5;
	private Button answ_6;
	private Button answ_7;
	/**
	 * Paired with answBtnsID the same way; only seven answer slots exist, so an answer must be at
	 * most seven characters.
	 */
	private Button[] answBtns = { answ_1, answ_2, answ_3, answ_4, answ_5,
			answ_6, answ_7, };
	private int[] answBtnsID = { R.id.answ_1, R.id.answ_2, R.id.answ_3,
			R.id.answ_4, R.id.answ_5, R.id.answ_6, R.id.answ_7, };
	/**
	 * Count of filled answer slots: onClick raises it for each character placed and lowers it when
	 * a slot is cleared, and it reaches resultNum once the last slot is filled.
	 */
	private int answerIndex = 0;
	/**
	 * Length of currentAnswer, set in getCurrentAnswer; it decides how many answer slots are shown
	 * and when a guess is checked.
	 */
	private int resultNum = 0;
	private String currentAnswer = null;
	private String currentLyric = null;
	
	/**
	 * Volatile so the poll thread sees the write from onDestroy without locking.
	 */
	private volatile boolean pollThreadRunning = true;
	private TextView tvAnswerTip = null;
	private ImageButton btniAnswerTip = null;
	
	/**
	 * Runs on the main thread; 11 (playing) shows the stop image and 12 (not playing) shows the
	 * play image, matching the codes from getMusicState.
	 */
	final Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 11) {
				btn_play.setBackgroundResource(R.drawable.stop);
			} 
			else if (msg.what == 12) {
				btn_play.setBackgroundResource(R.drawable.play);
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_siyecao_music);
		AppUtils.hideBottomUIMenu(this);
		
		// Views must be looked up before initGameData, which writes to them.
		getViewsIDAndSetListener();
		initGameData();
		changeMusicState();
		initGameData();
	}
	
	
    private void changeMusicState() {
        // Polls the player every 100 ms and hands the state to mhandler, since views may only be
        // touched on the main thread. It loops until onDestroy clears pollThreadRunning.
        new Thread() {
            public void run() {
                while (pollThreadRunning) {
                    Message msg = new Message();
                    msg.what = getMusicState();
                    mhandler.sendMessage(msg);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
	
	/**
	 * getCurrentAnswer must run before the show methods and prepareMusic, because it sets
	 * currentLyric, resultNum and currentSongFileName.
	 */
	private void initGameData() {
		// Counters are zeroed before loadGameData reads the level and coins back from storage.
		currentGuan = 0;
		currentCoin = 0;
		answerIndex = 0;
		resultNum = 0;
		loadGameData();
		getCurrentAnswer();
		showInputWords();
		showAnswAndQuesWords();
		showCurrentImage();
		// Uses the file name that getCurrentAnswer just stored in DataTools.
		prepareMusic(this, DataTools.currentSongFileName);
	}

	private void getViewsIDAndSetListener() {
		// 各view的ID
		ivImage = (ImageView) findViewById(R.id.iv_image);
		tvGuan = (TextView) findViewById(R.id.tv_guan);
		tvCoin = (TextView) findViewById(R.id.tv_coin);
		btn_play = (ImageButton) findViewById(R.id.btn_play);
		btn_jifen = (Button) this.findViewById(R.id.gamebtn_jifen);
		
		btniAnswerTip = (ImageButton) this.findViewById(R.id.imbtn_answer_ad);
		tvAnswerTip = (TextView) this.findViewById(R.id.tv_answer_tip);
		tvAnswerTip.setTypeface(DataTools.g_ttf); //设置字体
		// assets中的字体
		for (int i = 0; i < inputBtns.length; i++) {
			// Fills the array slot with the real view and routes its clicks to onClick.
			inputBtns[i] = (Button) findViewById(inputBtnsID[i]);
			inputBtns[i].setOnClickListener(this);
			inputBtns[i].setTypeface(DataTools.g_ttf);
		}
		for (int i = 0; i < answBtns.length; i++) {
			answBtns[i] = (Button) findViewById(answBtnsID[i]);
			answBtns[i].setOnClickListener(this);
			answBtns[i].setTypeface(DataTools.g_ttf);
		}
	}

	private void loadGameData() {
		answerIndex = 0;
		resultNum = 0;
		tvAnswerTip.setText("");
		tvAnswerTip.setVisibility(View.INVISIBLE);
		// Each round starts with the tip text hidden and its button shown.
		btniAnswerTip.setVisibility(View.VISIBLE);
		//读取游戏关卡和金币
		currentGuan = SiYeCaoGameData.loadSiYeCaoGuan(this);
		currentCoin = DataTools.loadCoinData(this);
		//显示游戏关卡和金币
		tvGuan.setText(""+(currentGuan+1));
		tvCoin.setText(""+currentCoin);
	}

	private void getCurrentAnswer() {
		//获取歌词索引号，歌词答案
		currentGuan = SiYeCaoGameData.loadSiYeCaoGuan(this);
		// Question entries are looked up by level plus one, whereas showCurrentImage passes the
		// zero-based level to getImageId.
		String questionEntry = SiYeCaoGameData.getQuestionAnswer(currentGuan+1);
		// The entry is split on "-" into file name, lyric characters and answer, in that order;
		// e.g. "a.mp3-XYZW-ZW" gives file "a.mp3", lyric "XYZW", answer "ZW" and resultNum 2. An
		// entry with fewer than three parts throws here.
		String[] entryParts = questionEntry.split("-");
		currentAnswer = entryParts[2];
		resultNum = currentAnswer.length();	
		DataTools.currentSongFileName = entryParts[0];  //获取歌曲文件名
		currentLyric = entryParts[1];  //获取歌词
	}

	private void showInputWords() {
		//显示输入框按钮
		for (int i = 0; i < inputBtns.length; i++) {
			// Shows again the buttons that taps hid during the previous round.
			inputBtns[i].setVisibility(View.VISIBLE);
		}
		//歌词答案乱序，显示乱序的歌词答案
		String temp = DataTools.getRandomString(currentLyric);
		// Assumes the shuffled string has the same length as currentLyric and that it is at most
		// 18 characters.
		for (int i = 0; i < currentLyric.length(); i++) {
			inputBtns[i].setText(String.valueOf(temp.charAt(i)));
		}
	}

	private void showCurrentImage() {
		currentGuan = SiYeCaoGameData.loadSiYeCaoGuan(this);
		ivImage.setBackgroundResource(SiYeCaoGameData.getImageId(currentGuan));	
    }
	
	 /**
     * 
     * @return 状态11：播放 状态12：暂停
     */
    public synchronized int getMusicState() {
        // Synchronized with the release block in onDestroy, so mediaPlayer cannot be released
        // between the null check and isPlaying.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return 11;
        } else {
            return 12;
        }
    }

	private void showAnswAndQuesWords() {
		//隐藏答案框按钮
		for (int i = 0; i < answBtns.length; i++) {
			// All seven are hidden first so slots left from a longer previous answer disappear;
			// e.g. after a 4-character answer, a 2-character one shows only slots 0 and 1.
			answBtns[i].setVisibility(View.GONE);
		}
		//显示答案框按钮
		for (int i = 0; i < resultNum; i++) {
			answBtns[i].setVisibility(View.VISIBLE);
			answBtns[i].setText("");
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(SiYeCaoGameActivity.this, MainActivity.class);
			// CLEAR_TOP finishes activities above an existing MainActivity in the task and brings
			// it forward; the key then still goes to super, whose default back handling finishes
			// this activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		int id = v.getId();
		SoundUtil.playSound(this, 1, 0);
		
		for (int i = 0; i < inputBtnsID.length; i++) {
			// 1.如果点击事件发生在输入框内
			if (id == inputBtnsID[i]) {  
				// Not yet the last slot: place the character and count it; e.g. with resultNum 4,
				// the first three taps take answerIndex from 0 to 3.
				if (answerIndex<resultNum-1) {
					// 1.1将当前点击的字显示在答案框中
					inputBtns[i].setVisibility(View.INVISIBLE);
					// Searching only up to answerIndex is enough: answerIndex slots are filled, so
					// the first answerIndex+1 hold at least one empty slot, and a slot cleared
					// mid-answer is refilled first.
					for (int j = 0; j <= answerIndex; j++) {
						if (answBtns[j].getText().toString().equals("")) {
							answBtns[j].setText(inputBtns[i].getText()
									.toString());
							break;
						}
					}
					// 1.2索引+1再判断
					answerIndex++;	

				} else if (answerIndex==resultNum-1) { 
					// 1.1将当前点击的字显示在答案框中
					inputBtns[i].setVisibility(View.INVISIBLE);
					for (int j = 0; j <= answerIndex; j++) {
						if (answBtns[j].getText().toString().equals("")) {
							answBtns[j].setText(inputBtns[i].getText()
									.toString());
							break;
						}
					}
					// 提取答案框内字符串
					String strYourAnswer = "";
					for (int j = 0; j <= answerIndex; j++) {
						String temp = answBtns[j].getText().toString().trim();
						strYourAnswer += temp;
					}
					// 把提取的字符串与正确答案对比，判断是否通关
					boolean bpass = currentAnswer.equals(strYourAnswer);
					// On a wrong guess a toast appears and answerIndex still rises to resultNum,
					// so further input taps match neither branch until an answer slot is tapped
					// and cleared.
					if (bpass) {
						// 1.2进入通关页面
						stopMusic();
						Intent intent = new Intent();
						// 通关结果信息
						Bundle bundle = new Bundle();
						bundle.putInt("currentGuan", currentGuan);
						bundle.putInt("currentCoin", currentCoin);
						bundle.putString("currentAnswer", currentAnswer);
						intent.putExtras(bundle);
						intent.setClass(SiYeCaoGameActivity.this,
								SiYeCaoGuoGuanActivity.class);
						startActivityForResult(intent, 3);
					} else {
						// 1.3弹出猜错了提示
						Toast.makeText(SiYeCaoGameActivity.this, "猜错了", Toast.LENGTH_SHORT).show();
					}
					// 1.4索引+1再判断
					answerIndex++;
				}
			}
		}
		// 2.如果点击事件发生在答案框内
		for (int i = 0; i < currentAnswer.length(); i++) {
			// Tapping a filled slot finds a hidden input button with the same character, empties
			// the slot, lowers answerIndex and shows that button again; with repeated characters
			// any hidden match is restored, which looks the same.
			if (id == answBtnsID[i]) {
				//恢复输入框内被覆盖的字
				String Answ = answBtns[i].getText().toString();
				for (int j = 0; j < inputBtnsID.length; j++) {
					String Input = inputBtns[j].getText().toString();
					if (Input.equals(Answ) && inputBtns[j].getVisibility() == View.INVISIBLE) {
						answBtns[i].setText("");
						answerIndex--;
						inputBtns[j].setVisibility(View.VISIBLE);
						break;
					}//end if
				}// end for j
				
			}// end if id
		}// end fori
	}// end OnClick函数

	//获得金币
	public void onClickCoin(View v) {

		SoundUtil.playSound(this, 1, 0);
		Intent intent = new Intent();
		intent.setClass(this, ShopActivity.class);
		startActivity(intent);
	}
	
	public void onClickFree(View v) {

		SoundUtil.playSound(this, 1, 0);
		Intent intent = new Intent();
		intent.setClass(this, ShopActivity.class);
		startActivity(intent);
	}
	 public void onClickPlay(View v) {
		 // Only toggles playback; the poll thread updates the button image within about 100 ms.
		 if (mediaPlayer.isPlaying()) {
	            if (mediaPlayer != null) {
	            	mediaPlayer.pause();
	            }
	        } else {
	            if (mediaPlayer != null) {
	            	mediaPlayer.start();
	            }
	        }
	    }
	//帮助，花费金币直接显示答案并过关
	public void onClickHelp(View v) {

		SoundUtil.playSound(this, 1, 0);
		// Reloads coins from storage so the balance checked is the stored one, including changes
		// made on other screens.
		currentCoin = DataTools.loadCoinData(this);
		if (currentCoin >= HelpCoinCost) {
			for (int i = 0; i <resultNum; i++) {

				// Fills every slot with the answer's characters just before the result screen
				// opens.
				answBtns[i].setText(String.valueOf(currentAnswer.toCharArray()[i]));
			}
			// E.g. 12 coins become 7, saved and shown; the result screen then adds its 2-coin
			// reward to the 7 passed in the bundle.
			currentCoin -= HelpCoinCost;
			DataTools.saveCoinData(this, currentCoin);
			tvCoin.setText(""+currentCoin);
			
			stopMusic();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("currentGuan", currentGuan);
			bundle.putInt("currentCoin", currentCoin);
			bundle.putString("currentAnswer", currentAnswer);
			intent.putExtras(bundle);
			intent.setClass(this, SiYeCaoGuoGuanActivity.class);
			startActivityForResult(intent, 3);
		} else {
			// Not enough coins: the dialog offers the shop or dismissal, and nothing is spent.
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("金币不足5啦！前去获取金币");
			builder.setTitle("温馨提示");
			builder.setPositiveButton("现在就去",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(SiYeCaoGameActivity.this,
									ShopActivity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("稍后再去",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}
	
	public void onClickAnswerAd(View v){

	}
	
	public void onClickSetRingTone(View v){

	}
	
	private void prepareMusic(Context context, String Filename) {
        // One player is reused across rounds; reset returns it to the idle state that
        // setDataSource needs, whatever state the last round left it in.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }   
        mediaPlayer.stop();
        mediaPlayer.reset();

        AssetManager am = context.getAssets();

        try {

            AssetFileDescriptor afd = am.openFd(Filename);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
            		afd.getLength());
            // The MediaPlayer documentation allows closing the descriptor as soon as setDataSource
            // returns.
            afd.close();
            mediaPlayer.prepare();
            // Makes the volume keys on this screen adjust the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer.start();
        } catch (IOException e) {
            // A missing or unreadable asset is only logged; the round goes on without sound and
            // getMusicState reports 12.
            e.printStackTrace();
        }
    }
	
    private void stopMusic() {
        // The null check covers calls before the first prepareMusic and after onDestroy has
        // released the player.
        if (mediaPlayer != null) {
        	mediaPlayer.stop();
        }
    }
	
    protected void onDestroy() {
    	stopMusic();
    	// Clearing the flag lets the poll thread exit within one sleep. The lock keeps the release
    	// out of a running getMusicState, which then sees null and reports 12.
    	pollThreadRunning = false;
        synchronized (this) {
            if (mediaPlayer != null) {
                try {
                	mediaPlayer.stop();
                	mediaPlayer.release();
                	mediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }
    
    protected void onResume() {
		// Refreshes the coin display each time the screen comes back to the front, so coins stored
		// elsewhere show up.
		currentCoin = DataTools.loadCoinData(this);
		tvCoin.setText(""+currentCoin);
		super.onResume();
		AppUtils.hideBottomUIMenu(this);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The result screen has already saved the next level, or reset it to 0, so this reloads
		// the round from storage; requestCode and resultCode are not checked.
		initGameData();
		
		/**
		 *         vivo banner广告显示
		 */
		if(DataTools.vivoBannerSwitch == 1){
			// The switch is cleared right after, so the timer starts once until something sets it
			// to 1 again.
			startAdTimer(); //广告
			DataTools.vivoBannerSwitch =0 ;
		}
	}
    
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				break;
			}
			super.handleMessage(msg);
		}
	};

	private void startAdTimer() {
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		// A daemon timer, so it does not keep the process alive; the task runs once after 100 ms
		// and posts message 1 to handler on the main thread.
		Timer timer = new Timer(true);
		timer.schedule(task, 100);
	}
}
