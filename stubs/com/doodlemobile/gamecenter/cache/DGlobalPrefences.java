/*
 * Stand-in for the Doodle game-center SDK's preferences cache (not served by any registry here):
 * the server time and the daily bonus streak, kept in the preferences that Platform.onCreate
 * hands in. A day is serverTime / 86400.
 */
package com.doodlemobile.gamecenter.cache;

import android.content.SharedPreferences;

import java.util.TimeZone;

public class DGlobalPrefences {

    /** Seconds, as MainActivity sets it. */
    public static long serverTime;

    private static SharedPreferences prefs;

    public static void Init(SharedPreferences preferences) {
        prefs = preferences;
    }

    public static int GetTimeZoneOffsetSecond() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** Claims day t / 86400: the streak grows after a claim the day before, else restarts at 1. */
    public static void SetBonusDay(long t) {
        long day = t / 86400;
        long last = prefs.getLong("bonusDay", Long.MIN_VALUE);
        int count = prefs.getInt("bonusCount", 0);
        if (last == day - 1) {
            count++;
        } else if (last != day) {
            count = 1;
        }
        prefs.edit().putLong("bonusDay", day).putInt("bonusCount", count).commit();
    }

    /** The streak while the last claim was on day t / 86400 or the day before, else 0. */
    public static int GetBonusDayCount(long t) {
        long day = t / 86400;
        long last = prefs.getLong("bonusDay", Long.MIN_VALUE);
        return last == day || last == day - 1 ? prefs.getInt("bonusCount", 0) : 0;
    }

    /** 1 when the last claim is on the day of serverTime, else 0. */
    public static int GetBonusAlreadyGet() {
        return prefs.getLong("bonusDay", Long.MIN_VALUE) == serverTime / 86400 ? 1 : 0;
    }
}
