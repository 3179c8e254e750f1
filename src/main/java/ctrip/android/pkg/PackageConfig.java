package ctrip.android.pkg;

/**
 * Holds the host app's InstallProvider for the package layer (set at start by AppInitializer).
 */
public class PackageConfig {

    public static InstallProvider installProvider;

    public static void init(InstallProvider provider) {
        installProvider = provider;
    }
}
