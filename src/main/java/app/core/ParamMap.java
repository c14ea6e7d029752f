/*
 * Base for a string-keyed parameter bag that AdSession.DefaultParams extends. Typed reads go
 * through get, which casts stored values and falls back to defaults when a key is absent. Writes
 * go straight into the map, and toString serialises it as JSON.
 */
package app.core;

import app.core.log.SdkLog;

import sdk.base.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

public abstract class ParamMap {

    public HashMap<String, Object> mParas = new HashMap<String, Object>();

    // Returns the stored value, or a zero/empty default for primitive, boxed and map types
    public <T> T get(String key, Class<T> clazz) {
        Object value = mParas.get(key);
        // A present value is cast with Class.cast, so a stored value of another type throws
        // ClassCastException instead of yielding a default.
        if (value != null) {
            return clazz.cast(value);
        }

        if (Byte.class.equals(clazz) || byte.class.equals(clazz)) {
            return clazz.cast(new Byte((byte) 0));
        } else if (Short.class.equals(clazz) || short.class.equals(clazz)) {
            return clazz.cast(new Short((short) 0));
        } else if (Integer.class.equals(clazz) || int.class.equals(clazz)) {
            return clazz.cast(new Integer(0));
        } else if (Long.class.equals(clazz) || long.class.equals(clazz)) {
            return clazz.cast(new Long(0));
        } else if (Float.class.equals(clazz) || float.class.equals(clazz)) {
            return clazz.cast(new Float(0));
        } else if (Double.class.equals(clazz) || double.class.equals(clazz)) {
            return clazz.cast(new Double(0));
        } else if (Boolean.class.equals(clazz) || boolean.class.equals(clazz)) {
            return clazz.cast(false);
        } else if (HashMap.class.equals(clazz) || Map.class.equals(clazz)) {
            return clazz.cast(new HashMap<String, Object>());
        }

        // Any other absent type, such as String or String[], comes back null; for example getUrl
        // returns null until setUrl is called.
        return null;
    }

    public String getTitleUrl() {
        return get("titleUrl", String.class);
    }

    public String getUrl() {
        return get("url", String.class);
    }

    public String[] getCustomFlag() {
        return get("customFlag", String[].class);
    }

    /**
     * When the key is missing this returns a fresh empty map that is not stored, so entries added
     * to it are lost.
     */
    public HashMap<String, Object> getLoopshareParams() {
        return get("loopshare_params_mobid", HashMap.class);
    }

    public void put(String key, Object values) {
        mParas.put(key, values);
    }

    public void setTitleUrl(String url) {
        put("titleUrl", url);
    }

    public void setUrl(String url) {
        put("url", url);
    }

    /**
     * Returns the live map, not a copy, so changes the caller makes show up in later reads and in
     * toString.
     */
    public HashMap<String, Object> getParams() {
        if (mParas == null) {
            return new HashMap<String, Object>();
        }
        return mParas;
    }

    @Override
    public String toString() {
        // Any serialisation failure is logged and the method returns null.
        try {
            return new JsonParser().toJson(this.mParas);
        } catch (Throwable e) {
            SdkLog.getInstance().log(e);
        }
        return null;
    }

}
