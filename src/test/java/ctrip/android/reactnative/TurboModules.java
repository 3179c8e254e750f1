package ctrip.android.reactnative;

import android.app.Application;

import com.elvalio.atom.crn.module.TurboModuleRegistrar;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.config.ReactFeatureFlags;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.FoundationContextHolder;

/**
 * A page's turbo modules as CRNProvider's TurboReactPackage gives them. As a @Rule it turns
 * ReactFeatureFlags.useTurboModules off after each test and, if the test registered TurboModuleRegistrar's
 * modules, puts CRNProvider's module list back as it was. Not a test.
 */
public final class TurboModules extends ExternalResource {

    private Map<Object, Object> registered; // CRNProvider's modules before register(), null if not called

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> moduleMap() throws ReflectiveOperationException {
        Field f = CRNProvider.class.getDeclaredField("sReactModuleMap");
        f.setAccessible(true);
        return (Map<Object, Object>) f.get(null);
    }

    /** The app, set as FoundationContextHolder's context and application (as AppInitializer does). */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        return app;
    }

    /** Registers TurboModuleRegistrar's modules as CRNInitializer2 does at start-up (undone after the test). */
    public void register() throws ReflectiveOperationException {
        Map<Object, Object> modules = moduleMap();
        synchronized (modules) {
            if (registered == null) {
                registered = new HashMap<>(modules);
            }
        }
        TurboModuleRegistrar.registerTurboModules();
    }

    /** Turns useTurboModules on and returns the module the package gives context under name. */
    @SuppressWarnings("unchecked")
    public static <T> T module(String name, ReactApplicationContext context) {
        ReactFeatureFlags.useTurboModules = true;
        return (T) CRNProvider.provideTurboReactPackage().getModule(name, context);
    }

    @Override
    protected void after() {
        ReactFeatureFlags.useTurboModules = false;
        if (registered != null) {
            try {
                Map<Object, Object> modules = moduleMap();
                synchronized (modules) {
                    modules.clear();
                    modules.putAll(registered);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
