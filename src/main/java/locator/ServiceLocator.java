package locator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds optional services (e.g. the debug tools' HTTP reporter, "CTHttp") by name, so the app does
 * not depend on them directly. A service registers itself under its name.
 */
public class ServiceLocator {

    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    public static void registerService(String name, Object service) {
        if (name != null && service != null) {
            SERVICES.put(name, service);
        }
    }

    /** The service registered under name; throws when there is none. */
    public static Object getService(String name) {
        Object service = name == null ? null : SERVICES.get(name);
        if (service == null) {
            throw new IllegalStateException("no service registered for " + name);
        }
        return service;
    }
}
