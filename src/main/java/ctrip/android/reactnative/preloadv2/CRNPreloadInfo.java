package ctrip.android.reactnative.preloadv2;

import android.os.Bundle;

/**
 * What a page asks of the preload when it starts a CRN application: its page info id, whether the
 * view may be rendered ahead, whether the activity was restored, and the initial arguments.
 */
public class CRNPreloadInfo {

    public String mCRNPageInfoId;
    public boolean mEnablePreRender;
    public boolean isFromRestoredAct;
    public Bundle mInitialBundle;
}
