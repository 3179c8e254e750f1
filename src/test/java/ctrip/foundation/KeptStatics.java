package ctrip.foundation;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** The non-final statics of some classes (the app's configs, caches and singletons): a test may change them, and what was there is put back after it. */
public class KeptStatics extends ExternalResource {

    private final Class<?>[] classes;
    private final Map<Field, Object> saved = new HashMap<>();

    public KeptStatics(Class<?>... classes) {
        this.classes = classes;
    }

    @Override
    protected void before() throws Throwable {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    saved.put(f, f.get(null));
                }
            }
        }
    }

    @Override
    protected void after() {
        try {
            for (Map.Entry<Field, Object> e : saved.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The kept fields (accessible), for a test that starts from fresh values. */
    public Set<Field> fields() {
        return saved.keySet();
    }
}
