package ctrip.android.adlib.nativead.listener;

import ctrip.android.adlib.nativead.listener.AdResultCallBack;

import java.util.Map;

/**
 * What a banner's view pager asks of its layout: to move to an item, and to refresh the ad.
 */
public interface ViewPagerCurrentListener {

    void setCurrentItem(int index);

    void onRefresh(int adW, int adH, String data, String eventCode, AdResultCallBack back,
            boolean isCanRefresh, Map<String, String> params);
}
