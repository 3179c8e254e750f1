package ctrip.android.map;

import java.util.List;

/** Told when a batch of markers has been added or removed, or why it failed. */
public interface OnMarkersHandleListener {
    void onComplete(List<CMapMarker> markers);

    void onFail(String failedMsg);
}
