package ctrip.android.map;

/** Told when a marker is clicked (also when a click cancels the single selected marker). */
public interface OnCMakerClickAndCancelSingleMarkClickListener {
    void onCMakerClick(CMapMarker marker);
}
