/*
 * Abstract base giving every subclass a public vip flag that starts false.
 */
package h.t.overtime;

public abstract class BaseStatus {

    /**是否为VIP用户 */
    public boolean vip = false;
}
