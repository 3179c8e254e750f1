package com.lantalio.spider.module.ad;

import java.util.List;

import ctrip.android.adlib.nativead.model.AdExtensionModel;
import ctrip.android.adlib.nativead.model.AdGeoModel;
import ctrip.android.adlib.nativead.model.AdUserInfoModel;

/**
 * What the host app tells the ad SDK about itself when it calls AdSdk.init: its source id, the
 * device's OAID and user agent, the user's location and profile, and extra request items.
 * AdSdk reads these on every ad request.
 */
public interface AdInfoProvider {

    String getOaid();

    AdGeoModel getAdGeo();

    AdUserInfoModel getUserInfo();

    List<AdExtensionModel> getExtensions();

    String getSourceId();

    String getUA();

    /** A location the user picked (e.g. a chosen city), or null to use getAdGeo only. */
    AdGeoModel getUserCustomizeGeo();
}
