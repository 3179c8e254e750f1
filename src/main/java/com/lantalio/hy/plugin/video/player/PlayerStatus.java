package com.lantalio.hy.plugin.video.player;

import com.lantalio.hy.plugin.video.MediaEventsListener;

/**
 * The state of a hy media player; each change is told to the events listener.
 */
public class PlayerStatus {

    public enum State {
        Unavailable, Preparing, Prepared, Playing, Pause, Seeking, Stop, Error;

        /** Whether the player has media it can report progress of. */
        public boolean couldPlay() {
            return this == Prepared || this == Playing || this == Pause || this == Seeking || this == Stop;
        }
    }

    private State state = State.Unavailable;
    private MediaEventsListener listener;

    public PlayerStatus(MediaEventsListener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public void alterEventsListener(MediaEventsListener listener) {
        this.listener = listener;
    }
}
