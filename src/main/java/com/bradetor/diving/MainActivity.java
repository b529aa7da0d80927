/*
 * Hosts the Unity game and connects it to ad, analytics, platform and notification code. The
 * public internal* and helper methods either return state directly or post a message to MyHandler,
 * which then performs view, toast and Platform calls on the thread that created the activity.
 * Lifecycle callbacks forward to Platform and DoodleAds and open and close the FlurryAgent
 * session. On pause they schedule reminder alarms that onResume cancels again. The adsFree flag,
 * loaded in onCreate and saved by setAdsFree, gates the feature view and interstitials, and ad
 * callbacks report video events to the Unity object "Platform".
 */
package com.bradetor.diving;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.cache.DGlobalPrefences;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.doodlemobile.helper.AdsType;
import com.doodlemobile.helper.BannerConfig;
import com.doodlemobile.helper.DAdsConfig;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.helper.DoodleAdsListener;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity implements DoodleAdsListener {

	/**
	 * Deadline in milliseconds, five seconds after onCreate; internalGetTimeLeft counts down to
	 * it.
	 */
	private long endLoadingTime;
	private RelativeLayout fakeLoading;
	private boolean adsFree=false;
	/**
	 * The "adsFree" preferences file; it also holds lastExitTime and the notificationOn switch
	 * read in onPause.
	 */
	private SharedPreferences prefs;

	/*--------------handler---------------*/
	private final int HANDLER_RATING = 0;
	private final int HANDLER_FEATURE_VIEW_SHOW = 1;
	private final int HANDLER_FEATURE_VIEW_HIDE = 2;
	private final int HANDLER_FAKE_LOADING_HIDE = 3;
	private final int HANDLER_MOREGAMES = 4;
	private final int HANDLER_FULL_SCREEN_SMALL_SHOW = 5;
	private final int HANDLER_FULL_SCREEN_SMALLEXIT_SHOW = 6;
	private final int HANDLER_FULL_SCREEN_SMALL_HIDE = 7;
	private final int HANDLER_BILLING_CREATE = 8;
	private final int HANDLER_SHOW_TOAST_LONG = 9;
	private final int HANDLER_SHOW_TOAST_SHORT = 10;

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs it, here the one
	 * creating the activity, so messages posted from any thread are handled there.
	 */
	private MyHandler myHandler = new MyHandler();
	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage (Message msg)
		{
			// An exception in any case is printed instead of propagating out of handleMessage on
			// the handler's thread.
			try
			{
				switch (msg.what)
				{
					case HANDLER_RATING:
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + getPackageName()));
						// With no app able to open a market: link, startActivity throws and the
						// inner catch shows a toast instead.
						try
						{
							startActivity(intent);
						}
						catch(Exception e)
						{
							Toast.makeText(MainActivity.this, "Market Not Work", Toast.LENGTH_LONG ).show();
						}
						break;
					}
					case HANDLER_FEATURE_VIEW_SHOW:
					{
						LogUtils.out("show feature view!");
						// Each Platform forward is skipped while Platform.getActivity() is null;
						// the integer becomes msg.what for Platform's handler.
						if(Platform.getActivity()!=null)
						{
							Platform.getHandler(MainActivity.this).sendMessage(
									Message.obtain(Platform.getHandler(MainActivity.this), 5, Var.FEATURE_VIEW_RECT_BOTTOM_CENTER));
							
						}
						break;
					}
					case HANDLER_FEATURE_VIEW_HIDE:
					{
						if(Platform.getActivity()!=null){
							Platform.getHandler(MainActivity.this).sendEmptyMessage(6);
						}
						break;
					}
					case HANDLER_FAKE_LOADING_HIDE:
					{
						fakeLoading.setVisibility(View.GONE);
						break;
					}
					case HANDLER_MOREGAMES:
					{
						if(Platform.getActivity()!=null)
							Platform.getHandler(MainActivity.this).sendEmptyMessage(2);
						break;
					}

					case HANDLER_FULL_SCREEN_SMALL_SHOW:
					{
						if(Platform.getActivity()!=null)
							Platform.getHandler(MainActivity.this).sendEmptyMessage(9);
						break;
					}
					case HANDLER_FULL_SCREEN_SMALLEXIT_SHOW:
					{
						LogUtils.out("show full screen small exit!");
						if(Platform.getActivity()!=null)
						{							
							Message message=Platform.getHandler(MainActivity.this).obtainMessage(17, true);
							Platform.getHandler(MainActivity.this).sendMessage(message);
						}
						break;
					}
					case HANDLER_FULL_SCREEN_SMALL_HIDE:
					{
						LogUtils.out("hide full screen small");
						if(Platform.getActivity()!=null)
						{
							Platform.getHandler(MainActivity.this).sendEmptyMessage(16);
						}
						break;
					}
					case HANDLER_BILLING_CREATE:
					{
						LogUtils.out("handler billing create");
						break;
					}
					case HANDLER_SHOW_TOAST_LONG:
					{
						// Toast text travels in msg.obj; a null text shows nothing.
						if(msg.obj!=null){
							Toast.makeText(MainActivity.this, (String) msg.obj, Toast.LENGTH_LONG ).show();
						}
						break;
					}
					case HANDLER_SHOW_TOAST_SHORT:
					{
						if(msg.obj!=null){
							Toast.makeText(MainActivity.this, (String) msg.obj, Toast.LENGTH_SHORT ).show();
						}
						break;
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Failures here are logged and startup continues.
		try {
			Var.CheckIds(this);
		}
		catch(Exception e)
		{
			Log.e("unity", e.getMessage());
		}


		prefs = this.getSharedPreferences("adsFree", Context.MODE_PRIVATE);
		adsFree = prefs.getBoolean("adsFree", false);
		// serverTime is kept in seconds: the else branch divides milliseconds by 1000, and in
		// server mode it changes only when the listener fires.
		if(Var.isUsingServerTime)
		{
			Platform.setGetServerTimeListener (new Resources.GetServerTimeListener ()
			{
				@Override
				public void onServerTimeRecived (long t)
				{
					DGlobalPrefences.serverTime = t+ DGlobalPrefences.GetTimeZoneOffsetSecond();
					// The log splits serverTime into day number and second of day, e.g. 172900
					// gives 2 and 100.
					LogUtils.out ("--servertime: "+DGlobalPrefences.serverTime / 86400 + "  " + DGlobalPrefences.serverTime % 86400);
				}
			});
		}
		else
		{
			DGlobalPrefences.serverTime = System.currentTimeMillis() / 1000L;
		}

		Platform.onCreate(this, false, true);

		DoodleAds.onCreate(this, this);

		Platform.setFullScreenCloseListener (new Resources.FullScreenCloseListener ()
		{
			@Override
			public void onFullSCreenClosed ()
			{
				LogUtils.out("doodle platform full screen closed!");
				// UnitySendMessage calls HideFullScreenSmallFromAndroid on the Unity object named
				// Platform with an empty argument.
				UnityPlayer.UnitySendMessage("Platform", "HideFullScreenSmallFromAndroid", "" );
				
			}
		});

		LayoutInflater layoutInflater = getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.main, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// addContentView layers the inflated layout over the existing content, so the loading
		// overlay and rotating image sit above the game view.
		addContentView(view, params);

		fakeLoading = findViewById(R.id.fake_loading);
		endLoadingTime = System.currentTimeMillis() + 5000;

		// Records the device API level in the preferences file named after the package; commit
		// writes synchronously.
		SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("ApiLevel", android.os.Build.VERSION.SDK_INT);
		editor.commit();
	}

	/**
	 * Does nothing when no video ad is ready.
	 */
	public void showUnityAds()
	{
		if(DoodleAds.isVideoAdsReady())
			DoodleAds.showVideoAds();
	}

	public boolean isUnityAdsReady()
	{
		return DoodleAds.isVideoAdsReady();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		Platform.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onPause() {
		// Read once so all five alarms count from the same moment.
		long currtime=System.currentTimeMillis();
		prefs.edit().putLong("lastExitTime", System.currentTimeMillis()).commit();
		// Reminders are scheduled unless notificationOn holds a value other than 1 (default 1).
		// Each add replaces that slot's previous alarm and onResume clears them, so each fires
		// only if the app stays away that long after the last pause. 719 hours needs the long
		// literal: 719 × 3,600,000 = 2,588,400,000 ms exceeds Integer.MAX_VALUE, while 167 hours
		// is 601,200,000 and fits.
		if (prefs.getInt("notificationOn", 1) == 1) {
			// 2 hours later
			GameNotifier.add(this, GameNotifier.HOURS_LATER_2, 2 * 60 * 60 * 1000 + currtime);
			// 23 hours later
			GameNotifier.add(this, GameNotifier.HOURS_LATER_23, 23 * 60 * 60 * 1000 + currtime);
			// 71 hours later
			GameNotifier.add(this, GameNotifier.HOURS_LATER_71, 71 * 60 * 60 * 1000 + currtime);
			// 167 hours later
			GameNotifier.add(this, GameNotifier.HOURS_LATER_167, 167 * 60 * 60 * 1000 + currtime);
			// 719 hours later
			GameNotifier.add(this, GameNotifier.HOURS_LATER_719, 719 * 60 * 60 * 1000L + currtime);
		}

		super.onPause();

		Platform.onPause();

		DoodleAds.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Platform.onResume();

		DoodleAds.onResume();

		// Cancels pending reminder alarms and dismisses the app's notifications now that the
		// player is back.
		GameNotifier.clear(this);

		ImageView image = findViewById(R.id.rotationImage);
		// One full turn about the image centre over 5000 ms; with the default repeat count of zero
		// it plays once.
		RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(5000);
		rotateAnimation.setRepeatMode(0);

		image.setAnimation(rotateAnimation);
	}


	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

		Platform.onStop();
    
    
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Platform.onDestroy();

		DoodleAds.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes a showing small full screen and tells Unity, consuming the key;
		// otherwise default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (internalIsFullScreenSmallShowing()) {
				internalHideFullScreenSmall();
				UnityPlayer.UnitySendMessage("Platform", "HideFullScreenSmallFromAndroid", "" );
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	public void internalCreateBilling ()
	{
		myHandler.sendEmptyMessage(HANDLER_BILLING_CREATE);
	}
	
	public void internalShowFeatureView() {
		Log.i("tag", " adsFree=" + adsFree);
		if (adsFree) {
			return;
		}
		myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_SHOW);
	}

	public void internalHideFeatureView() {
		myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_HIDE);
	}

	public void internalBilling(int price)
	{

	}

	public boolean internalIsFulScreenSmallReady() {
		Log.i("tag", " adsFree=" + adsFree);

		if(adsFree) return false;
		return DoodleAds.hasInterstitialAdsReady();
	}

	/**
	 * Unlike the message-posting methods, this calls DoodleAds directly on the caller's thread.
	 */
	public void internalShowFullScreenSmall() {
	
		if(adsFree) return;

		DoodleAds.showInterstitial();
	}

	public void internalShowFullScreenExitSmall() {
		myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALLEXIT_SHOW);
	}

	public boolean internalIsFullScreenSmallShowing() {
		return Platform.isFullScreenShowing();
	}

	public void internalHideFullScreenSmall() {
		myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_HIDE);
	}

	public boolean internalIsAdsFree() {
		return adsFree;
	}

	/**
	 * Negative once the deadline has passed; for example 2000 ms after onCreate it returns 3000.
	 */
	public long internalGetTimeLeft() {
		return endLoadingTime - System.currentTimeMillis();
	}

	public void internalHideFakeLoading() {
		Log.i("tag", "internalHideFakeLoading");
		myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
	}

	public long internalGetServerTime() {
		Log.i("tag", " get server time:" + DGlobalPrefences.serverTime);
		return DGlobalPrefences.serverTime;
	}

	public void internalMoreGames() {
		myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
	}

	public void internalRating() {
		Log.i("tag", " rating game");
		myHandler.sendEmptyMessage(HANDLER_RATING);
	}

	public void flurryLogEvent(String event) {
		FlurryAgent.logEvent(event);
	}

	/**
	 * Logs the event with a one-entry parameter map; logEvent below does the same.
	 */
	public void flurryLogEventMap(String event, String param, String value) {
		Map<String,String> paramMaps = new HashMap<String,String>();
		paramMaps.put(param, value);
		FlurryAgent.logEvent(event, paramMaps);
	}

	/**
	 * Depends on serverTime, so in server mode the result uses whatever value it held until the
	 * listener fired.
	 */
	public int internalGetBonusCount() {
		return DGlobalPrefences.GetBonusDayCount(DGlobalPrefences.serverTime);
	}

	public int internalGetBonusAlreadyGet() {
		return DGlobalPrefences.GetBonusAlreadyGet();
	}

	public void internalSetBonusCount() {
		DGlobalPrefences.SetBonusDay(DGlobalPrefences.serverTime);
	}
	
	public String getModel(){
		return android.os.Build.MODEL;
	}
	
	/**
	 * Runs on the UI thread. A non-empty path naming an existing regular file is shared as an
	 * image/png stream; otherwise text with the store link is shared. Both carry the app name as
	 * subject and go through a chooser.
	 */
	public void shareImage(final String savedImagePath, final String msg, final int bestScore){

		MainActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				File file = null;
				final Uri uri;
				boolean isLocalFile = false;
				if (savedImagePath != null && !savedImagePath.equals("")) {
					file = new File(savedImagePath);
					if (file.exists() && file.isFile()) {
						isLocalFile = true;
					}
				}
				
				if (isLocalFile) {
					uri = Uri.fromFile(file);
				} else {
					uri = null;
				}
				
				final Intent intent = new Intent(Intent.ACTION_SEND);
			if (uri == null) {
							intent.setType("text/plain");
							intent.putExtra(
									Intent.EXTRA_TEXT,
									msg
											+ "\""
											+ getString(R.string.app_name)
											+ "\" This game is so AWESOME！My best score is "
											+ bestScore
											+ ",come and beat me now！Download from Google Play! "
											+ "https://play.google.com/store/apps/details?id="
									+ getPackageName()
									+ "&referrer=utm_source%3Dshare");
					} else {

						intent.setType("image/png");
						intent.putExtra(Intent.EXTRA_STREAM, uri);
					}

					intent.putExtra(Intent.EXTRA_SUBJECT,
							getString(R.string.app_name));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent, "Share image using"));
				}
			});
	}
	
    public void showToastLong(String msg) {
        try {
        	// The text rides in msg.obj and MyHandler shows it.
        	myHandler.sendMessage(myHandler.obtainMessage(HANDLER_SHOW_TOAST_LONG, msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public void showToastShort(String msg) {
        try {
        	myHandler.sendMessage(myHandler.obtainMessage(HANDLER_SHOW_TOAST_SHORT, msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	public void setAdsFree(boolean free)
	{
	// Preferences are written only when the value actually changes.
	if(adsFree == free) return;

		adsFree = free;
		try {
			prefs.edit().putBoolean("adsFree", free).commit();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void logEvent(String event, String param, String value) {
		Map<String,String> paramMaps = new HashMap<String,String>();
		paramMaps.put(param, value);
		FlurryAgent.logEvent(event, paramMaps);
	}

	@Override
	public BannerConfig[] getAdmobBannerConfigs() {
		return new BannerConfig[0];
	}

	@Override
	public void onInterstitialAdClosed() {

	}

	@Override
	public void onInterstitialAdLoadError(AdsType type, int errorCode) {

	}

	@Override
	public void onInterstitialAdLoaded() {

	}

	@Override
	public DAdsConfig[] getInterstitialConfigs() {
		// Supplies a single interstitial source.
		return new DAdsConfig[] {
				new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_INTERSTITIAL_ID"),
		};
	}

	@Override
	public DAdsConfig[] getVideoAdsConfigs() {
		// Supplies a single video source with placement rewardedVideo.
		return new DAdsConfig[] {
				new DAdsConfig(AdsType.UnityAds, "YOUR_UNITY_ADS_GAME_ID", "rewardedVideo"),
		};
	}

	@Override
	public void onVideoAdLoadError(AdsType type, int errorCode) {

	}

	@Override
	public void onVideoAdsReady(AdsType type) {

		UnityPlayer.UnitySendMessage("Platform", "onUnityAdsReady", "" );
	}

	@Override
	public void onVideoAdShowFailed(AdsType type) {

	}

	@Override
	public void onVideoAdsSkipped(AdsType type) {

	}

	@Override
	public void onVideoAdsClosed(AdsType type) {
		// Sent on every close; skipped and failed shows send nothing to Unity.
		UnityPlayer.UnitySendMessage("Platform", "onUnityAdsCompleted", "" );
	}

	@Override
	public void onVideoShowStart(AdsType type) {
		UnityPlayer.UnitySendMessage("Platform", "onUnityAdsStart", "" );
	}

	@Override
	public int onAdaptiveBannerHeight(int maxHeight) {
		return 0;
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
