package ctrip.android.basebusiness.remote.loader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

/**
 * Adds a downloaded bundle's dex file and native library directory to the app's class loader
 * (a dalvik BaseDexClassLoader), so its classes and libraries can be loaded.
 */
public class RemoteBundlePathLoader {

    /**
     * Appends {@code dexFile} to the class loader's dex path; {@code optimizedDir} is where the
     * bundle lives. With {@code isHotFix} the dex goes first so its classes win.
     */
    public static void installBundleDexs(ClassLoader loader, File optimizedDir, File dexFile, boolean isHotFix) throws Exception {
        Object pathList = getPathList(loader);
        if (!isHotFix) {
            Method addDexPath = findMethod(pathList.getClass(), "addDexPath", String.class, File.class);
            addDexPath.invoke(pathList, dexFile.getAbsolutePath(), optimizedDir);
            return;
        }
        Field elementsField = findField(pathList.getClass(), "dexElements");
        Object[] before = (Object[]) elementsField.get(pathList);
        Method addDexPath = findMethod(pathList.getClass(), "addDexPath", String.class, File.class);
        addDexPath.invoke(pathList, dexFile.getAbsolutePath(), optimizedDir);
        Object[] after = (Object[]) elementsField.get(pathList);
        int added = after.length - before.length;
        Object[] reordered = (Object[]) java.lang.reflect.Array.newInstance(after.getClass().getComponentType(), after.length);
        System.arraycopy(after, before.length, reordered, 0, added);
        System.arraycopy(before, 0, reordered, added, before.length);
        elementsField.set(pathList, reordered);
    }

    /** Adds a directory to the class loader's native library search path. */
    public static void addNativeLibDir(ClassLoader loader, String nativeLibDir) throws Exception {
        Object pathList = getPathList(loader);
        Method addNativePath = findMethod(pathList.getClass(), "addNativePath", java.util.Collection.class);
        addNativePath.invoke(pathList, Collections.singletonList(nativeLibDir));
    }

    private static Object getPathList(ClassLoader loader) throws Exception {
        return findField(loader.getClass(), "pathList").get(loader);
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name + " not found in " + cls);
    }

    private static Method findMethod(Class<?> cls, String name, Class<?>... types) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name + " not found in " + cls);
    }
}
