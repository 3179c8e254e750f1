package ctrip.android.map;

import com.baidu.mapapi.map.MapBaseIndoorMapInfo;

/** Gets the indoor map shown, or an error when there is none. */
public interface OnIndoorMapInfoObtainedListener {
    void onResult(MapBaseIndoorMapInfo indoorInfo);

    void onError();
}
