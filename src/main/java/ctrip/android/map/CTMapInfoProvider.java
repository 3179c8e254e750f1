package ctrip.android.map;

import java.util.ArrayList;
import java.util.Map;

/** What the host app tells the map library: switches, keys, user and texts. Installed by CTMapConfig.init. */
public interface CTMapInfoProvider {
    boolean isGoogle2Baidu();

    boolean isOverseaDefaultGoogle2Baidu();

    ArrayList<String> getGoogleKeys();

    String getUserId();

    boolean isMemberLogin();

    Map<String, String> getMultiLanguageDesMap();

    String getMultiLanguageDesByKey(String key);

    boolean isGoogleMapServiceEnable();

    boolean isCRNUseTextureMapView();

    String googleMapVersion();

    String getAppId();

    boolean isOpenNoWindowFocusDismiss(String abTestKey);
}
