// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.views.imagehelper;

import android.content.Context;
import ctrip.crn.image.CRNLocalSourceHandler;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the drawable id of a local image name. The CRN fork lets a handler resolve names first
 * (e.g. drawables of other packages).
 */
public class ResourceDrawableIdHelper {

    private static volatile CRNLocalSourceHandler sCRNLocalSourceHandler;
    private static ResourceDrawableIdHelper sResourceDrawableIdHelper;

    private final Map<String, Integer> mResourceDrawableIdMap = new HashMap<>();

    public static void setCRNLocalSourceHandler(CRNLocalSourceHandler handler) {
        sCRNLocalSourceHandler = handler;
    }

    public static synchronized ResourceDrawableIdHelper getInstance() {
        if (sResourceDrawableIdHelper == null) {
            sResourceDrawableIdHelper = new ResourceDrawableIdHelper();
        }
        return sResourceDrawableIdHelper;
    }

    public synchronized int getResourceDrawableId(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        name = name.toLowerCase().replace("-", "_");
        Integer cached = mResourceDrawableIdMap.get(name);
        if (cached != null) {
            return cached;
        }
        int id = 0;
        CRNLocalSourceHandler handler = sCRNLocalSourceHandler;
        if (handler != null) {
            id = handler.resolveResourceId(context, name);
        }
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        mResourceDrawableIdMap.put(name, id);
        return id;
    }
}
