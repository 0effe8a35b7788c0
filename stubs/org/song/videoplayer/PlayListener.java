/*
 * A small stand-in for the video player view library, written from this app's calls: the
 * listener of the player's mode, status and events.
 */
package org.song.videoplayer;

/**
 * Told when the video is prepared (onEvent(11)) and when it completes (onStatus(5)).
 */
public interface PlayListener {

    void onMode(int mode);

    void onStatus(int status);

    void onEvent(int event, Integer... extras);
}
