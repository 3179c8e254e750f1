/*
 * Reflection helpers that walk a class's superclass chain; getFields lists the class's own
 * declared fields first and then those of each ancestor up to Object.
 */
package ctrip.business.orm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReflectionUtils {

    public static List<Field> getFields(Class<?> clazz){
        List<Field> fields = new ArrayList<Field>(Arrays.asList(clazz.getDeclaredFields()));
        if (!clazz.getSuperclass().equals(Object.class)) {
            fields.addAll(getFields(clazz.getSuperclass()));
        }
        return fields;
    }

    /**
     * Only ancestors are compared, so a class is not reported as a subclass of itself.
     */
    public static boolean isSubclassOf(Class<?> clazz, Class<?> superClass){
        if (clazz.getSuperclass() != null) {
            if (clazz.getSuperclass().equals(superClass)) {
                return true;
            } else {
                return isSubclassOf(clazz.getSuperclass(), superClass);
            }
        }
        else {
            return false;
        }
    }
}
