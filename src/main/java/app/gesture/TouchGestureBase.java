package app.gesture;

import android.view.MotionEvent;

/**
 * Base of a touch gesture recognizer fed with a view's motion events. It walks the states
 * UNDETERMINED (0) -> BEGAN (2) -> ACTIVE (4) -> END (5), or to FAILED (1) / CANCELLED (3), tells
 * its listener of each change, and starts over at UNDETERMINED once a gesture is finished.
 *
 * @param <T> the concrete recognizer, handed to the listener
 */
public abstract class TouchGestureBase<T extends TouchGestureBase<T>> {

    public static final int STATE_UNDETERMINED = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_BEGAN = 2;
    public static final int STATE_CANCELLED = 3;
    public static final int STATE_ACTIVE = 4;
    public static final int STATE_END = 5;

    /** Hears the recognizer's state changes. */
    public interface OnStateChangeListener<T> {
        void onStateChange(T gesture, int newState, int oldState);
    }

    private int state = STATE_UNDETERMINED;
    private OnStateChangeListener<T> listener;

    public T setOnStateChangeListener(OnStateChangeListener<T> listener) {
        this.listener = listener;
        return self();
    }

    public int getState() {
        return state;
    }

    /** Feeds one motion event; a finished gesture is reset first. */
    public void handle(MotionEvent event) {
        if (isFinished(state)) {
            reset();
        }
        onGestureTouch(event);
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            cancel();
        }
    }

    /** Cancels a gesture in progress. */
    public void cancel() {
        if (state == STATE_BEGAN || state == STATE_ACTIVE) {
            onGestureCancel();
            moveToState(STATE_CANCELLED);
        }
    }

    /** Drops the current gesture and waits for the next. */
    public void reset() {
        onGestureReset();
        state = STATE_UNDETERMINED;
    }

    protected void begin() {
        if (state == STATE_UNDETERMINED) {
            moveToState(STATE_BEGAN);
        }
    }

    protected void activate() {
        if (state == STATE_UNDETERMINED || state == STATE_BEGAN) {
            moveToState(STATE_ACTIVE);
        }
    }

    protected void end() {
        if (state == STATE_BEGAN || state == STATE_ACTIVE) {
            moveToState(STATE_END);
        }
    }

    protected void fail() {
        if (state == STATE_BEGAN || state == STATE_ACTIVE) {
            moveToState(STATE_FAILED);
        }
    }

    /** Reads one motion event of the current gesture. */
    protected abstract void onGestureTouch(MotionEvent event);

    /** The gesture was cancelled while in progress. */
    protected void onGestureCancel() {
    }

    /** The recognizer goes back to UNDETERMINED. */
    protected void onGestureReset() {
    }

    private void moveToState(int newState) {
        int oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (listener != null) {
            listener.onStateChange(self(), newState, oldState);
        }
    }

    private static boolean isFinished(int state) {
        return state == STATE_FAILED || state == STATE_CANCELLED || state == STATE_END;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
