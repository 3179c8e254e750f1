package ctrip.android.map;

import ctrip.android.map.model.CMapStatus;

/**
 * A status listener that also wants the start and the end of each change, with the whole status.
 * Map views check for it with instanceof on the listener they were given.
 */
public interface OnMapStatusChangeEventListener extends OnMapStatusChangeListener {
    void onMapStatusChangeStart(CMapStatus status);

    void onMapStatusChangeFinish(CMapStatus status);
}
