package app.util;

import java.lang.reflect.Field;

public class ReflectUtil {

    public static int getStaticIntField(String val_name, Class<?> cls) {
        try {
            Field field = cls.getDeclaredField(val_name);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
