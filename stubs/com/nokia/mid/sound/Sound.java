/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves. It stands in for the phone's
 * sound device: it keeps the tune's data and the state that play, stop and getState report,
 * and makes no noise. Written for this project from the game's callers.
 */
package com.nokia.mid.sound;

public class Sound {
    /** getState() while a tune is playing. */
    public static final int SOUND_PLAYING = 0;
    /** getState() before play and after stop. */
    public static final int SOUND_STOPPED = 1;

    private final byte[] data;
    private int state = SOUND_STOPPED;

    /** type is the format of data; the game passes 1 for its tunes. */
    public Sound(byte[] data, int type) {
        this.data = data;
    }

    /** loops is how often the tune repeats, 0 for ever. */
    public void play(int loops) {
        if (data != null) state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }
}
