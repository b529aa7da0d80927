/* Stand-in for the Doodle ads helper (not served by any registry here): the ad networks named. */
package com.doodlemobile.helper;

public enum AdsType {
    Admob, UnityAds
}
