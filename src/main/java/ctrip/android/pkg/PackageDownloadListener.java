package ctrip.android.pkg;

import java.util.List;

/**
 * Callback of a package download. Callers override the form they asked for: one product gets
 * onPackageDownloadCallback, a list of products gets onPackagesDownloadCallback once all are done.
 * Either form may be left as is.
 */
public abstract class PackageDownloadListener {
    /** Set once a result has been delivered; a second delivery is then ignored by the overrides. */
    private volatile boolean invoked;

    /** Whether this listener already got its result (the base callbacks mark it). */
    public boolean isInvoked() {
        return invoked;
    }


    /** One product finished; the model is null or the error is set when it failed. */
    public void onPackageDownloadCallback(PackageModel packageModel, Error error) {
        invoked = true;
    }

    /** All products of a batch finished: the ones that came and the errors of the others. */
    public void onPackagesDownloadCallback(List<PackageModel> packageModels, List<Error> errors) {
        invoked = true;
    }
}
