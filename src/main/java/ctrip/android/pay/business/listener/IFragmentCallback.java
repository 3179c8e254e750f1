package ctrip.android.pay.business.listener;

/**
 * A half-screen host fragment that can remove or hide itself on request.
 */
public interface IFragmentCallback {

    void removeFragment();

    void hideFragment();
}
