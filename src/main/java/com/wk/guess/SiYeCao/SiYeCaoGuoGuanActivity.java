/*
 * Shows the level-complete screen for the guessing game and records progress: it reads the level,
 * coins and answer from the launching intent, adds 2 coins, and on any level but the last it
 * advances and saves the level. Its buttons either finish with result 0, which makes the game
 * activity reload its data, or go back to MainActivity.
 */
package com.wk.guess.SiYeCao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.wk.guess.AppUtils;
import com.wk.guess.DataTools;
import com.wk.guess.MainActivity;
import com.wk.guess.R;

public class SiYeCaoGuoGuanActivity extends Activity {

	private String currentAnswer = null;
	private TextView tv_answer = null;
	private TextView tv_passGread = null;
	private int currentGread = 0;
	private int currentGuan = 0;
	private int currentCoin = 0;
	private int highGread = 0;
	private int highGuan = 0;
	private Button btnNext=null;
	private boolean guoFlag = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		AppUtils.hideBottomUIMenu(this);

		Intent intent = getIntent();
		currentAnswer = intent.getStringExtra("currentAnswer");
		currentGuan = intent.getIntExtra("currentGuan", 0);
		// Defaults to 50 coins when the extra is missing.
		currentCoin  =intent.getIntExtra("currentCoin", 50);
		
		// Last level: shows the all-clear layout and pays 2 coins but leaves the saved level
		// unchanged, so "again" or the main screen are the ways on.
		if((currentGuan+1)==(SiYeCaoGameData.TiMuStrArry.length)){
			setContentView(R.layout.activity_tongguan);
			currentCoin+=2;
			DataTools.saveCoinData(this,currentCoin);
			tv_answer = (TextView) findViewById(R.id.tv_answer);
			tv_answer.setText("答案:" + currentAnswer);
		}else{
			setContentView(R.layout.activity_guoguan);
			tv_answer = (TextView) findViewById(R.id.tv_answer);
			tv_answer.setText("答案:" + currentAnswer);
			currentCoin+=2;
			DataTools.saveCoinData(this,currentCoin);
			// E.g. level 3 (shown as 4) becomes 4 and is saved, and the game activity loads it in
			// onActivityResult.
			currentGuan++;
			SiYeCaoGameData.saveGeNameGuan(this, currentGuan);
		}
		
	}
	
	public void onClickNextGuan(View v) {

		// Result code 0 with an empty intent; the game activity reloads the saved level on any
		// result.
		setResult(0, new Intent());
		finish();
	}
	public void onClickAgain(View v) {

		// Saves level 0 so the game restarts from the first level when it reloads.
		currentGuan = 0;
		SiYeCaoGameData.saveGeNameGuan(this, currentGuan);
		setResult(0, new Intent());
		finish();
	}
	
	public void onClickWait(View v) {

		Intent intent = new Intent();
		intent.setClass(SiYeCaoGuoGuanActivity.this, MainActivity.class);
		// Goes back to MainActivity without calling finish here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent();
			intent.setClass(SiYeCaoGuoGuanActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {

		super.onDestroy();
	}
	protected void onResume() {
		
		super.onResume();
		AppUtils.hideBottomUIMenu(this);
	}
}
