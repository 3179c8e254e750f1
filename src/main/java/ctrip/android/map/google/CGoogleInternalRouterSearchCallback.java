package ctrip.android.map.google;

import ctrip.android.map.model.PathInfo;

/** Told by the Google map page whether a router's route search worked, with its path. */
public interface CGoogleInternalRouterSearchCallback {
    void onGoogleInternalRouterSearchResult(boolean isSuccess, PathInfo pathInfo, CGoogleRouter router);
}
