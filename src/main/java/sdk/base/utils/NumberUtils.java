package sdk.base.utils;

/**
 * Numbers read from parsed data.
 */
public class NumberUtils {

    /** The value when it is a number, else the default. */
    public static Number getOrDefault(Object value, int defValue) {
        // Null and non-numeric values, such as strings, both give the boxed default.
        return value instanceof Number ? (Number) value : defValue;
    }
}
