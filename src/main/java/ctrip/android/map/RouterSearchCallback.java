package ctrip.android.map;

import ctrip.android.map.model.PathInfo;

/** Told the result of a route calculation: whether it worked, and the path found. */
public interface RouterSearchCallback {
    void onRouteSearchSuccess(boolean isSuccessful, PathInfo pathInfo);
}
