package app2;

/**
 * Tells whether this module runs inside a host app (a package other than the finance or loan
 * app). A host app brings its own device-id (OAID) SDK, so the module leaves it alone there.
 */
public class HostAppCheck {

    public static boolean isHostApp() {
        return !AppFlavor.isJrApp() && !AppFlavor.isJdApp();
    }
}
