package cyvodex.core;

/**
 * The device's OAID, which the host reads from the device's identifier service and hands in; null
 * until it does.
 */
public class OaidHelper {

    private static final OaidHelper INSTANCE = new OaidHelper();

    /**
     * Volatile, so a value set on one thread is seen by readers on other threads.
     */
    private volatile String oaid;

    public static OaidHelper getInstance() {
        return INSTANCE;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }
}
