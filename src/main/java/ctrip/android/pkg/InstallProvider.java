package ctrip.android.pkg;

import java.io.InputStream;

/**
 * What the host app gives the package layer: how the app was started (sent with package
 * requests) and the installers of hotfix and bundle packages. The app sets one through
 * PackageConfig.init; the installers it does not provide report failure.
 */
public abstract class InstallProvider {

    /** "1" new user, "2" first install, "3" otherwise. */
    public abstract String getBootType();

    /** Applies a hotfix patch; 0 when it was installed, another code when not. */
    public int installHotfix(String patchPkgName, String patchPkgVersion, InputStream patchInputStream) {
        return -1;
    }

    /** Applies a hotfix patch of the second format; 0 when it was installed. */
    public int installHotfixV2(String patchPkgName, InputStream patchInputStream) {
        return -1;
    }

    /** Installs a bundle apk for the product; true when it was installed. */
    public boolean installBundle(String productCode, String apkPath) {
        return false;
    }

    /** The apk the product's bundle was installed from, to merge a diff against; null if none. */
    public String getBundleOriginalApkPath(String productCode) {
        return null;
    }

    /** True to show no toast when a diff package is applied. */
    public boolean ignoreDiffToast() {
        return false;
    }
}
