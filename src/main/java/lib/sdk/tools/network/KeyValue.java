package lib.sdk.tools.network;

/**
 * One named value of a request: a form field or a header.
 */
public class KeyValue<T> {

    /**
     * Either field may be null. HttpHelper writes a null form value as an empty field.
     */
    public final String name;
    public final T value;

    public KeyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
