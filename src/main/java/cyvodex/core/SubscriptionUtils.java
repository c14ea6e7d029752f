package cyvodex.core;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import sdk.platform.SdkCore;

import java.util.List;

/**
 * The device's active SIM subscriptions.
 */
public class SubscriptionUtils {

    /** The active subscriptions, null where the system withholds them. */
    public static List<SubscriptionInfo> getActiveSubscriptions() {
        try {
            SubscriptionManager sm = (SubscriptionManager) SdkCore.getContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // Without the phone-state permission the SecurityException gives null. The list may
            // also be null when no SIM is active.
            return sm.getActiveSubscriptionInfoList();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int getSubscriptionId(SubscriptionInfo info) {
        return info.getSubscriptionId();
    }

    /** Whether mobile data goes through this subscription. */
    public static boolean isDataSubscription(SubscriptionInfo info) {
        // The default data subscription is read on each call, so a change of data SIM is picked
        // up.
        return info.getSubscriptionId() == SubscriptionManager.getDefaultDataSubscriptionId();
    }
}
