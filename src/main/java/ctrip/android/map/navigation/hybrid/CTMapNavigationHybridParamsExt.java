package ctrip.android.map.navigation.hybrid;

import ctrip.android.map.navigation.CTMapNavigationCallPlatform;

/** Extra facts about a hybrid navigation call: the platform (CRN, H5...) it came from. */
public class CTMapNavigationHybridParamsExt {
    public final CTMapNavigationCallPlatform platform;

    public CTMapNavigationHybridParamsExt(CTMapNavigationCallPlatform platform) {
        this.platform = platform;
    }
}
