package ctrip.android.pkg;

import java.util.ArrayList;

/**
 * Callback of a package list request: the newest packages the server named, or the error.
 */
public interface PackageRequestListener {

    void onPackageRequestCallback(ArrayList<PackageModel> packageList, Error error);
}
