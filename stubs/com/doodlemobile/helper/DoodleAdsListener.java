/* Stand-in for the Doodle ads helper (not served by any registry here): what DoodleAds asks and tells. */
package com.doodlemobile.helper;

import android.app.Activity;

public interface DoodleAdsListener {

    BannerConfig[] getAdmobBannerConfigs();

    DAdsConfig[] getInterstitialConfigs();

    DAdsConfig[] getVideoAdsConfigs();

    int onAdaptiveBannerHeight(int maxHeight);

    Activity getActivity();

    void onInterstitialAdLoaded();

    void onInterstitialAdLoadError(AdsType type, int errorCode);

    void onInterstitialAdClosed();

    void onVideoAdsReady(AdsType type);

    void onVideoAdLoadError(AdsType type, int errorCode);

    void onVideoShowStart(AdsType type);

    void onVideoAdShowFailed(AdsType type);

    void onVideoAdsSkipped(AdsType type);

    void onVideoAdsClosed(AdsType type);
}
