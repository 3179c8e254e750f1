package ctrip.android.bundle.runtime;

import android.app.Application;
import android.content.res.Resources;

/**
 * Runtime environment saves static parameters
 *
 */
public class RuntimeArgs {
    /**
     * application object
     */
    public static Application androidApplication;

    /**
     * delegate resources
     */
    public static Resources delegateResources;
}
