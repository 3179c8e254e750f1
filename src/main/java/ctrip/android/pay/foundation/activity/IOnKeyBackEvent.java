package ctrip.android.pay.foundation.activity;

/**
 * A fragment that wants the back key first: its host activity calls consumeKeyBackEvent and
 * handles the key itself only when this returns false.
 */
public interface IOnKeyBackEvent {

    /** Returns true when the fragment consumed the back key. */
    boolean consumeKeyBackEvent();
}
