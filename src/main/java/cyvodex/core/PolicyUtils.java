/*
 * Turns SdkCore's privacy grant status into a three-way result: status 0 gives 1, statuses 1 and 2
 * give 0, and any other status gives 2, with each case logged at debug level.
 */
package cyvodex.core;

import sdk.platform.SdkCore;
import verify.sdk.SdkHolder;

public class PolicyUtils {
    public static int checkPrivacyPolicy() {
        try {
            int ret = SdkCore.getPrivacyGrantStatus();
            switch (ret) {
                case 0: {
                    SdkHolder.getInstance().debug("[CyvoDex][%s][%s] ==>%s", "PolicyUtils", "privacy service", " unknow status");
                    return 1;
                }
                case 1: {
                    SdkHolder.getInstance().debug("[CyvoDex][%s][%s] ==>%s", "PolicyUtils", "privacy service", " accepted");
                    return 0;
                }
                case 2: {
                    SdkHolder.getInstance().debug("[CyvoDex][%s][%s] ==>%s", "PolicyUtils", "privacy service", " dont need be accepted");
                    return 0;
                }
                default:{
                    SdkHolder.getInstance().debug("[CyvoDex][%s][%s] ==>%s", "PolicyUtils", "privacy service", " not accepted");
                    return 2;
                }
            }
        } catch (Throwable t) {
            SdkHolder.getInstance().errorFormat(t, "[CyvoDex][%s][%s] ==>%s", "PolicyUtils", "privacy service", t.getMessage());
            // A failure in the status lookup yields 0, the same result as an accepted or
            // not-required policy.
            return 0;
        }
    }
}
