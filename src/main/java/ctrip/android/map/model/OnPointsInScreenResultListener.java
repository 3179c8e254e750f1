package ctrip.android.map.model;

import java.util.List;

/** Gets, for each coordinate, whether it is inside the visible map. */
public interface OnPointsInScreenResultListener {
    void onResult(List<Boolean> inScreen);
}
