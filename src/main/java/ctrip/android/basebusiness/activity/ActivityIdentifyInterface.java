package ctrip.android.basebusiness.activity;

/**
 * A page that has a code of its own, unique among open pages, so work started for it (e.g. a
 * preloaded React Native instance) can be found and released when it closes.
 */
public interface ActivityIdentifyInterface {

    /** This page's code; empty when it has none. */
    String getActivityIdentifyCode();
}
