/*
 * Stand-in for the Doodle game-center SDK (not served by any registry here): the listener
 * interfaces that MainActivity implements.
 */
package com.doodlemobile.gamecenter.fullscreen;

public class Resources {

    public interface GetServerTimeListener {
        void onServerTimeRecived(long t);
    }

    public interface FullScreenCloseListener {
        void onFullSCreenClosed();
    }
}
