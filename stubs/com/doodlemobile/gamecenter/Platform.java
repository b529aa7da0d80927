/*
 * Stand-in for the Doodle game-center SDK's Platform (not served by any registry here). Its handler
 * takes MainActivity's messages: 2 more games, 5 show the feature view at msg.obj, 6 hide it, 9 and
 * 17 show the full screen, 16 hide it. The feature view and more games are only logged (tag
 * "Platform"); the full screen is a plain full-window view with a Close button. The server-time
 * listener is answered once after onCreate with the device clock, in epoch seconds.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.doodlemobile.gamecenter.cache.DGlobalPrefences;
import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {

    private static Activity activity;
    private static Handler handler;
    private static Resources.GetServerTimeListener serverTimeListener;
    private static Resources.FullScreenCloseListener closeListener;
    private static View fullScreen;

    public static void onCreate(Activity act, boolean arg1, boolean arg2) {
        activity = act;
        fullScreen = null;
        DGlobalPrefences.Init(act.getPreferences(Context.MODE_PRIVATE));
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        Log.i("Platform", "show more games");
                        break;
                    case 5:
                        Log.i("Platform", "show feature view at " + msg.obj);
                        break;
                    case 6:
                        Log.i("Platform", "hide feature view");
                        break;
                    case 9:
                    case 17:
                        showFullScreen();
                        break;
                    case 16:
                        hideFullScreen();
                        break;
                }
            }
        };
        if (serverTimeListener != null) {
            final Resources.GetServerTimeListener listener = serverTimeListener;
            serverTimeListener = null;
            handler.post(new Runnable() {
                public void run() {
                    listener.onServerTimeRecived(System.currentTimeMillis() / 1000L);
                }
            });
        }
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Handler getHandler(Activity act) {
        return handler;
    }

    public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
        serverTimeListener = listener;
    }

    public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
        closeListener = listener;
    }

    public static boolean isFullScreenShowing() {
        return fullScreen != null;
    }

    private static void showFullScreen() {
        if (fullScreen != null || activity == null) {
            return;
        }
        FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(Color.rgb(33, 33, 33));
        view.setClickable(true);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideFullScreen();
                if (closeListener != null) {
                    closeListener.onFullSCreenClosed();
                }
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreen = view;
        Log.i("Platform", "show full screen");
    }

    private static void hideFullScreen() {
        if (fullScreen != null) {
            ((ViewGroup) fullScreen.getParent()).removeView(fullScreen);
            fullScreen = null;
            Log.i("Platform", "hide full screen");
        }
    }

    public static void onStart() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onStop() {
    }

    public static void onDestroy() {
        activity = null;
        fullScreen = null;
    }
}
