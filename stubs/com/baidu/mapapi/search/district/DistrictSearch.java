// Stand-in for the Baidu Map SDK search (com.baidu.mapapi, not served by any registry); called members only.
// District boundaries come from a Baidu web service reached through the SDK, which is not in this build:
// every search is answered (on the main thread) with error PERMISSION_UNFINISHED.
package com.baidu.mapapi.search.district;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/** Searches a district's boundary. */
public class DistrictSearch {
    private OnGetDistricSearchResultListener listener;
    private boolean destroyed;

    private DistrictSearch() {
    }

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchDistrict(DistrictSearchOption option) {
        if (option == null || destroyed || listener == null) return false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetDistrictResult(new DistrictResult(SearchResult.ERRORNO.PERMISSION_UNFINISHED));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
