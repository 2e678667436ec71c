/*
 * Runs the shop screen, which shows the coin balance saved through DataTools and reloads it on
 * every resume. The review button opens this app's page in a store when the package in mMarketPKG
 * is installed; otherwise it falls back to the Intent from SayGoodTool. Either path credits
 * goodSayPoint coins once, guarded by a saved flag that moves from 0 to 1. addCoin updates the
 * balance in memory, in storage and on screen in one call.
 */
package com.wk.guess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends Activity {

	private static final String TAG = "ShopActivity";
	
	private TextView shop_tvcoin = null;
	private Button shop_btnGood = null;
	private Button shop_btnTips = null;
	private Button shop_btnRank = null;
	private Button shop_getcoin = null;
	
	private int currentCoin = 0;//当前金币
	private int currentPoint = 0;
	/**
	 * Coins credited once for the review action.
	 */
	private int goodSayPoint = 100;
	private int rewardVedioCoin = 20;
	private String result_CurrentTime = null;
	/**
	 * Store package whose presence checkInstalled tests before opening the store page.
	 */
	private String mMarketPKG = "com.bbk.appstore"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		AppUtils.hideBottomUIMenu(ShopActivity.this);
		
		currentCoin = DataTools.loadCoinData(ShopActivity.this);
		shop_tvcoin = (TextView) findViewById(R.id.shop_tvcoin);
		shop_btnGood = (Button) findViewById(R.id.say_good);
		shop_btnTips = (Button) findViewById(R.id.gameTips);
		shop_btnRank = (Button) findViewById(R.id.gameRank);
		shop_getcoin = (Button) findViewById(R.id.getcoin);
		
		shop_tvcoin.setText("" + currentCoin);
	}

	/**
	 * 点击好评
	 * @param view
	 */
	public void onClick_good(View view){
        // 先判断本机中是否安装了应用市场
        if (checkInstalled(ShopActivity.this, mMarketPKG))  {
        	// Passes this app's own package name; launchAppDetail returns without doing anything
        	// if that name is empty.
        	launchAppDetail(AppUtils.getPackageName(ShopActivity.this),mMarketPKG, ShopActivity.this);
        	// 一次性
        	if (DataTools.loadGoodSayData(ShopActivity.this) == 0) {
        		currentCoin += goodSayPoint;
        		DataTools.saveCoinData(ShopActivity.this, currentCoin);
        		DataTools.saveGoodSayData(ShopActivity.this, 1);
			}
        } else {
            Intent intent = SayGoodTool.getIntent(this);
            // The fallback Intent is started, and the coins credited, only when SayGoodTool.judge
            // returns false.
            if (!SayGoodTool.judge(this, intent)) {
            	startActivity(intent);
            	// 一次性
            	if (DataTools.loadGoodSayData(ShopActivity.this) == 0) {
            		currentCoin += goodSayPoint;
            		DataTools.saveCoinData(ShopActivity.this, currentCoin);
            		DataTools.saveGoodSayData(ShopActivity.this, 1);
				}
            }
        }
	}
	
	/**
	 * 启动应用市场
	 */
	public void launchAppDetail(String appPkg, String marketPkg,Context context) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;
            // The Intent is pinned to the store package, so only that app can handle it; if it
            // cannot, the exception is caught below and nothing else happens.
            Uri uri = Uri.parse("market://details?id=" + appPkg + "&th_name=need_comment");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.bbk.appstore");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	 /**
     * 判断是否安装了指定包名的应用
     * 
     */
    public boolean checkInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Collects every installed package name and then checks membership; a null list yields
        // false.
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pn = packageInfos.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }
    
	/***
	 * 点击提示
	 * @param view
	 */
	public void onClick_free(View view){
		
	}
	
	/**
	 * 点击更多游戏
	 * @param view
	 */
	public void onClick_gameMore(View view){
		
	}
	
	
	@Override
	protected void onResume() {
		// Reloads from storage because the balance may have changed while another screen was in
		// front.
		currentCoin = DataTools.loadCoinData(ShopActivity.this);
		shop_tvcoin.setText("" + currentCoin);
		super.onResume();
	}

	
	/**
	 * Adds to the balance, saves it and refreshes the label; e.g. 120 plus 20 shows and stores
	 * 140.
	 */
	public void addCoin(int coin){
		currentCoin += coin;
		DataTools.saveCoinData(ShopActivity.this, currentCoin);
		shop_tvcoin.setText("" + currentCoin);
	}
}
