/*
 * Reads a static int field declared directly on cls, by name. An inherited, missing,
 * non-convertible or inaccessible field prints the exception and yields -1.
 */
package app.util;

import java.lang.reflect.Field;

public class ReflectUtil {

    public static int getStaticIntField(String fieldName, Class<?> cls) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            // The Field object passed as receiver is ignored for static fields; an instance field
            // makes getInt throw, giving -1.
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
