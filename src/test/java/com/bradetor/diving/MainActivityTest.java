package com.bradetor.diving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.cache.DGlobalPrefences;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Expected in the "Unity" log each time back or Close hides the exit full screen. A direct
	 * internalHideFullScreenSmall call adds none, as the counts of 1 and then 2 show.
	 */
	private static final String HIDE = "Platform.HideFullScreenSmallFromAndroid()";

	/**
	 * Set by launch() and kept, so a test can move the same activity on through pause, resume,
	 * stop and destroy.
	 */
	private ActivityController<MainActivity> controller;

	private MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	private static void idle() {
		// Runs every task posted to the main looper so far. Platform's handler and the DoodleAds
		// reloads post there, so their effects appear only after this call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the messages logged under the tag, oldest first. ShadowLog keeps them for the whole
	 * test, across launches.
	 */
	private static List<String> log(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void launchShowsGameScreenAndStartsServices() {
		long now = System.currentTimeMillis() / 1000;
		MainActivity activity = launch();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		// The fake loading overlay sits above the Unity view, as the second child of the content
		// frame.
		assertEquals(R.id.fake_loading, content.getChildAt(1).getId());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(log("unity").isEmpty());
		// Platform.onCreate was given this activity. The destroy below clears it again through
		// Platform.onDestroy.
		assertSame(activity, Platform.getActivity());
		assertTrue(log("FlurryAgent").contains("start session YOUR_FLURRY_API_KEY"));
		// Logged without idle() because setup() has already run the video load that DoodleAds
		// posted.
		assertTrue(log("Unity").contains("Platform.onUnityAdsReady()"));
		assertEquals(Build.VERSION.SDK_INT, activity.getSharedPreferences(activity.getPackageName(), 0).getInt("ApiLevel", 0));
		assertEquals(now, activity.internalGetServerTime(), 5);
		controller.pause().stop().destroy();
		assertTrue(log("FlurryAgent").contains("end session"));
		assertNull(Platform.getActivity());
	}

	@Test
	public void fakeLoadingCountsDownRotatesAndHides() {
		// Before the window shows: Robolectric then runs the 5 s rotation to its end.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		long left = activity.internalGetTimeLeft();
		assertTrue(left > 0 && left <= 5000);
		assertTrue(activity.findViewById(R.id.rotationImage).getAnimation() instanceof RotateAnimation);
		// The hide takes effect only when the main looper runs, hence idle().
		activity.internalHideFakeLoading();
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.fake_loading).getVisibility());
	}

	@Test
	public void pauseSetsFiveRemindersResumeCancelsAllAndSwitchOffSetsNone() {
		MainActivity activity = launch();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		long before = System.currentTimeMillis();
		controller.pause();
		long after = System.currentTimeMillis();
		long exit = activity.getSharedPreferences("adsFree", 0).getLong("lastExitTime", 0);
		assertTrue(exit >= before && exit <= after);
		// Delay in hours for reminder types 0 to 4, indexed by each alarm's "Type" extra.
		long[] hours = {2, 23, 71, 167, 719};
		assertEquals(5, alarms.getScheduledAlarms().size());
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			int type = shadowOf(alarm.operation).getSavedIntent().getIntExtra("Type", -1);
			// Taking the type's delay off the trigger time must give back the pause time. For
			// example, a type 1 alarm at exit + 23 × 3600000 ms gives exit, which lies between
			// before and after.
			long at = alarm.getTriggerAtMs() - hours[type] * 3600000L;
			assertTrue(alarm.getType() == AlarmManager.RTC && at >= before && at <= after);
		}
		// A repeating type 5 alarm and a posted type 0 notification are added by hand, so that
		// resume can be seen to clear both.
		GameNotifier.addRepeating(activity, 5, after, AlarmManager.INTERVAL_DAY);
		new GameNotifier().onReceive(activity, shadowOf(GameNotifier.generatePendingIntent(activity, 0)).getSavedIntent());
		controller.resume();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
		// With "notificationOn" at 0, the next pause must schedule nothing.
		activity.getSharedPreferences("adsFree", 0).edit().putInt("notificationOn", 0).commit();
		controller.pause();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void ratingOpensMarketOrToastsWhereNothingHandlesIt() {
		MainActivity activity = launch();
		activity.internalRating();
		idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.bradetor.diving", market.getDataString());
		// From here on, startActivity throws ActivityNotFoundException when nothing resolves the
		// intent, as on a device with no market app. The activity must catch it and show a toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.internalRating();
		idle();
		assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsAnExistingImageElseTextWithScoreAndLink() throws Exception {
		MainActivity activity = launch();
		File image = new File(activity.getCacheDir(), "shot.png");
		assertTrue(image.createNewFile());
		activity.shareImage(image.getPath(), "Wow ", 42);
		Intent shared = shared(activity);
		assertEquals("image/png", shared.getType());
		assertEquals(Uri.fromFile(image), shared.getParcelableExtra(Intent.EXTRA_STREAM));
		// A missing file, an empty path and null all fall back to a text share.
		for (String path : new String[] {image.getPath() + ".missing", "", null}) {
			activity.shareImage(path, "Wow ", 42);
			shared = shared(activity);
			String text = shared.getStringExtra(Intent.EXTRA_TEXT);
			assertEquals("text/plain", shared.getType());
			assertTrue(text.startsWith("Wow \"Real Diving\"") && text.contains("score is 42,"));
			assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.bradetor.diving&"));
		}
	}

	/**
	 * Returns the intent wrapped in the chooser that the share started, and fails if the next
	 * started activity is not a chooser.
	 */
	private static Intent shared(MainActivity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void toastsShowTheirTextAndNullShowsNothing() {
		MainActivity activity = launch();
		activity.showToastLong("long");
		idle();
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		activity.showToastShort("short");
		// A null text shows no toast, so the count stays at 2.
		activity.showToastShort(null);
		idle();
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void adsFreeIsKeptAndStopsFeatureViewAndInterstitialUntilUnset() {
		// The flag is set on one launch that is then destroyed, so the next launch shows it is
		// read back from storage.
		launch().setAdsFree(true);
		controller.pause().stop().destroy();
		MainActivity activity = launch();
		assertTrue(activity.internalIsAdsFree());
		assertFalse(activity.internalIsFulScreenSmallReady());
		activity.internalShowFullScreenSmall();
		activity.internalShowFeatureView();
		idle();
		assertTrue(log("Platform").isEmpty());
		// The two launches log two load lines each, for the interstitial and the video. There is
		// no "show interstitial" line, so the show was skipped.
		assertEquals(4, log("DoodleAds").size());
		activity.setAdsFree(false);
		activity.internalShowFeatureView();
		idle();
		assertEquals(1, log("Platform").size());
	}

	@Test
	public void featureViewIsShownAtBottomCentreAndHidden() {
		MainActivity activity = launch();
		activity.internalShowFeatureView();
		activity.internalHideFeatureView();
		idle();
		// The show message carries Var.FEATURE_VIEW_RECT_BOTTOM_CENTER as its obj, and the
		// messages are handled in the order they were posted.
		assertEquals(Arrays.asList("show feature view at " + Var.FEATURE_VIEW_RECT_BOTTOM_CENTER, "hide feature view"), log("Platform"));
	}

	@Test
	public void moreGamesAsksPlatform() {
		launch().internalMoreGames();
		idle();
		assertEquals(Arrays.asList("show more games"), log("Platform"));
	}

	@Test
	public void interstitialIsShownWhenReadyAndLoadsAgain() {
		MainActivity activity = launch();
		assertTrue(activity.internalIsFulScreenSmallReady());
		activity.internalShowFullScreenSmall();
		assertFalse(activity.internalIsFulScreenSmallReady());
		assertTrue(log("DoodleAds").contains("show interstitial YOUR_ADMOB_INTERSTITIAL_ID"));
		idle();
		assertTrue(activity.internalIsFulScreenSmallReady());
	}

	@Test
	public void exitFullScreenHidesOnBackOnTheCallAndOnClose() {
		MainActivity activity = launch();
		// This goes through Platform's handler, so the panel shows only after idle().
		activity.internalShowFullScreenExitSmall();
		idle();
		assertTrue(activity.internalIsFullScreenSmallShowing());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertFalse(activity.internalIsFullScreenSmallShowing());
		assertEquals(1, Collections.frequency(log("Unity"), HIDE));
		activity.internalShowFullScreenExitSmall();
		idle();
		// Hiding by a direct call sends no HIDE, so the count stays at 1.
		activity.internalHideFullScreenSmall();
		idle();
		assertFalse(activity.internalIsFullScreenSmallShowing());
		activity.internalShowFullScreenExitSmall();
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick();
		assertFalse(activity.internalIsFullScreenSmallShowing());
		assertEquals(2, content.getChildCount());
		// The second HIDE comes from the close listener.
		assertEquals(2, Collections.frequency(log("Unity"), HIDE));
	}

	@Test
	public void rewardedVideoIsShownAndReportedToTheGame() {
		MainActivity activity = launch();
		assertTrue(activity.isUnityAdsReady());
		activity.showUnityAds();
		assertFalse(activity.isUnityAdsReady());
		// The show reports start and completed synchronously, in that order. Its reload is still
		// waiting on the looper, which is why the video is not ready again.
		assertEquals(Arrays.asList("Platform.onUnityAdsReady()", "Platform.onUnityAdsStart()", "Platform.onUnityAdsCompleted()"), log("Unity"));
	}

	@Test
	public void serverTimeComesFromTheClockOrTheListenerWithZoneOffset() {
		long now = System.currentTimeMillis() / 1000;
		assertEquals(now, launch().internalGetServerTime(), 5);
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
		Var.isUsingServerTime = true;
		try {
			MainActivity activity = launch();
			idle();
			// The result is the listener time plus the zone offset: now + 5 × 3600 = now + 18000
			// s.
			assertEquals(now + 5 * 3600, activity.internalGetServerTime(), 5);
		} finally {
			// These statics outlive the test, so they are restored even when an assertion fails.
			Var.isUsingServerTime = false;
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void dailyBonusStreakGrowsHoldsAndRestartsAcrossLaunches() {
		MainActivity activity = launch();
		// Day 20000 expressed in seconds. The bonus code counts days as serverTime / 86400.
		long day = 20000L * 86400;
		DGlobalPrefences.serverTime = day;
		assertEquals(0, activity.internalGetBonusCount());
		activity.internalSetBonusCount();
		// A second claim on the same day keeps the streak at 1.
		activity.internalSetBonusCount();
		assertEquals(1, activity.internalGetBonusCount());
		assertEquals(1, activity.internalGetBonusAlreadyGet());
		DGlobalPrefences.serverTime = day + 86400;
		assertEquals(0, activity.internalGetBonusAlreadyGet());
		activity.internalSetBonusCount();
		controller.pause().stop().destroy();
		// The streak is kept in preferences, so the new launch still sees it.
		activity = launch();
		DGlobalPrefences.serverTime = day + 86400 + 3600;
		// One hour into day 20001, the day of the last claim: the streak is 2 and already claimed.
		assertEquals(2, activity.internalGetBonusCount());
		assertEquals(1, activity.internalGetBonusAlreadyGet());
		DGlobalPrefences.serverTime = day + 4 * 86400;
		// Day 20004 is neither the last claim's day (20001) nor the day after it, so the streak
		// reads 0 and the next claim restarts it at 1.
		assertEquals(0, activity.internalGetBonusCount());
		activity.internalSetBonusCount();
		assertEquals(1, activity.internalGetBonusCount());
	}

	@Test
	public void analyticsEventsReachFlurryWithTheirParameters() {
		MainActivity activity = launch();
		activity.flurryLogEvent("dive");
		activity.flurryLogEventMap("score", "best", "42");
		activity.logEvent("level", "id", "3");
		assertEquals(Arrays.asList("start session YOUR_FLURRY_API_KEY", "event dive", "event score {best=42}", "event level {id=3}"), log("FlurryAgent"));
	}

	@Test
	public void modelIsTheDevices() {
		assertEquals(Build.MODEL, launch().getModel());
	}

	@Test
	public void doodleAdsLoadsTheConfiguredAds() {
		launch();
		// One Admob interstitial and one UnityAds video with placement "rewardedVideo" are loaded.
		// There is no banner line, so no banners are configured.
		assertEquals(Arrays.asList("load interstitial Admob YOUR_ADMOB_INTERSTITIAL_ID", "load video UnityAds YOUR_UNITY_ADS_GAME_ID rewardedVideo"), log("DoodleAds"));
	}

	@Test
	public void checkIdsNamesAnIdTheResourcesLack() {
		// Same resources under another package name, so getIdentifier finds no match and returns
		// 0.
		Context other = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return "com.example.other";
			}
		};
		try {
			Var.CheckIds(other);
			fail();
		} catch (Exception e) {
			// The first check, for R.layout.main, is the one that fails and is named in the
			// message.
			assertTrue(e.getMessage().contains("R.layout.main"));
		}
	}
}
