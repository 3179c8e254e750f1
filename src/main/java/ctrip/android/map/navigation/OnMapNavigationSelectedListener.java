package ctrip.android.map.navigation;

import ctrip.android.map.navigation.model.MapSelectedResultModel;

/** Told which map the user chose in the navigation chooser. */
public interface OnMapNavigationSelectedListener {
    void onMapSelected(MapSelectedResultModel mapSelectedResultModel);
}
