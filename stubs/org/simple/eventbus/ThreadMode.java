/*
 * A small stand-in for the AndroidEventBus event bus library, written from this app's calls: the
 * thread a subscriber method runs on.
 */
package org.simple.eventbus;

/**
 * Where a subscriber method is called.
 */
public enum ThreadMode {
    /** On the main thread: at once when posted there, else through the main looper. */
    MAIN
}
