package ctrip.android.map;

/** Told when a selected marker becomes unselected. */
public interface CMapMarkerUnSelectedCallback<T extends CMapMarker> {
    void unSelected(T marker);
}
