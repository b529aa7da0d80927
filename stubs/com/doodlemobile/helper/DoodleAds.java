/*
 * Stand-in for the Doodle ads helper (not served by any registry here), with no ad network behind
 * it: onCreate reads the listener's configs and each configured interstitial and video "loads" on
 * the main thread; showing one logs it (tag "DoodleAds"), tells the listener it started and closed,
 * and loads the next.
 */
package com.doodlemobile.helper;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public class DoodleAds {

    private static DoodleAdsListener listener;
    private static Handler handler;
    private static DAdsConfig interstitial;
    private static DAdsConfig video;
    private static boolean interstitialReady;
    private static boolean videoReady;

    public static void onCreate(Activity activity, DoodleAdsListener adsListener) {
        listener = adsListener;
        handler = new Handler(adsListener.getActivity().getMainLooper());
        interstitialReady = videoReady = false;
        DAdsConfig[] interstitials = adsListener.getInterstitialConfigs();
        DAdsConfig[] videos = adsListener.getVideoAdsConfigs();
        interstitial = interstitials.length > 0 ? interstitials[0] : null;
        video = videos.length > 0 ? videos[0] : null;
        for (BannerConfig banner : adsListener.getAdmobBannerConfigs()) {
            Log.i("DoodleAds", "load banner, height " + adsListener.onAdaptiveBannerHeight(
                    activity.getResources().getDisplayMetrics().heightPixels / 8));
        }
        loadInterstitial();
        loadVideo();
    }

    private static void loadInterstitial() {
        if (interstitial == null) {
            return;
        }
        Log.i("DoodleAds", "load interstitial " + interstitial.type + " " + interstitial.id);
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    interstitialReady = true;
                    listener.onInterstitialAdLoaded();
                }
            }
        });
    }

    private static void loadVideo() {
        if (video == null) {
            return;
        }
        Log.i("DoodleAds", "load video " + video.type + " " + video.id + " " + video.placement);
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    videoReady = true;
                    listener.onVideoAdsReady(video.type);
                }
            }
        });
    }

    public static boolean hasInterstitialAdsReady() {
        return interstitialReady;
    }

    public static boolean isVideoAdsReady() {
        return videoReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        Log.i("DoodleAds", "show interstitial " + interstitial.id);
        listener.onInterstitialAdClosed();
        loadInterstitial();
    }

    public static void showVideoAds() {
        if (!videoReady) {
            return;
        }
        videoReady = false;
        Log.i("DoodleAds", "show video " + video.id);
        listener.onVideoShowStart(video.type);
        listener.onVideoAdsClosed(video.type);
        loadVideo();
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onDestroy() {
        listener = null;
    }
}
