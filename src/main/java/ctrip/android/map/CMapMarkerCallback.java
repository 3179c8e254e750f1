package ctrip.android.map;

/** Told about clicks and drags of a marker. */
public interface CMapMarkerCallback<T extends CMapMarker> {
    void onMarkerClick(T marker);

    void onMarkerDragStart(T marker);

    void onMarkerDrag(T marker);

    void onMarkerDragEnd(T marker);
}
