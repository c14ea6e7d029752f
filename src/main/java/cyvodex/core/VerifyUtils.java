package cyvodex.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.error.VerifyException;
import sdk.base.utils.NumberUtils;
import sdk.platform.SdkCore;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The SIM's operator, the server address and small helpers of the verification SDK.
 */
public class VerifyUtils {

    /**
     * The setting that points the SDK's server at another address (scheme, host and port, such as
     * "http://127.0.0.1:8080"); null keeps the built-in addresses.
     */
    public static String serverUrl;

    /**
     * Each code must match the whole getSimOperator string. A code in none of the lists gives type
     * 0.
     */
    private static final List<String> CMCC = Arrays.asList("46000", "46002", "46004", "46007", "46008", "46020");
    private static final List<String> CUCC = Arrays.asList("46001", "46006", "46009");
    private static final List<String> CTCC = Arrays.asList("46003", "46005", "46011");

    /** The URL with its scheme, host and port replaced by serverUrl when that is set. */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String base = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        // getEncodedPath keeps percent-escapes exactly as they appear.
        return base + (uri.getEncodedPath() == null ? "" : uri.getEncodedPath());
    }

    /**
     * The SIM's operator from its MCC-MNC: -1 no SIM, 1 CMCC, 2 CUCC, 3 CTCC, 0 another operator.
     */
    public static int getOperatorType() {
        TelephonyManager tm = (TelephonyManager) SdkCore.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String mccMnc = tm.getSimOperator();
        // Any state but READY, or an empty code, counts as no SIM, even when a card is inserted.
        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY || TextUtils.isEmpty(mccMnc)) {
            return -1;
        }
        if (CMCC.contains(mccMnc)) {
            return 1;
        }
        if (CUCC.contains(mccMnc)) {
            return 2;
        }
        return CTCC.contains(mccMnc) ? 3 : 0;
    }

    /** The SIM's operator as named in the logs, "" with no SIM or another operator. */
    public static String getOperator() {
        switch (getOperatorType()) {
            case 1:
                return "CMCC";
            case 2:
                return "CUCC";
            case 3:
                return "CTCC";
            default:
                return "";
        }
    }

    /**
     * The operators the stored config switches off, 1 meaning off: CTCC, CUCC, CMCC (clientConfig
     * ctccClose, cuccClose, cmccClose).
     */
    public static int[] getOperatorDisableFlags() {
        HashMap config = VerifyPrefs.getConfig();
        Object client = config == null ? null : config.get("clientConfig");
        // A missing config or a clientConfig that is not a map makes all three flags 0.
        HashMap clientConfig = client instanceof HashMap ? (HashMap) client : new HashMap();
        // The order is CTCC, CUCC, CMCC, the reverse of operator types 3, 2, 1.
        return new int[]{
                NumberUtils.getOrDefault(clientConfig.get("ctccClose"), 0).intValue(),
                NumberUtils.getOrDefault(clientConfig.get("cuccClose"), 0).intValue(),
                NumberUtils.getOrDefault(clientConfig.get("cmccClose"), 0).intValue()};
    }

    public static boolean isClassExists(String className) {
        try {
            // forName initializes the class, so its static code runs. Any Throwable, linkage
            // errors included, gives false.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getSystemInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "); " + Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** A random 32-character hex string. */
    public static String getNonce() {
        byte[] bytes = new byte[16];
        // 16 bytes give 32 hex characters. %02x prints a negative byte unsigned, so -1 becomes
        // "ff".
        new SecureRandom().nextBytes(bytes);
        StringBuilder nonce = new StringBuilder();
        for (byte b : bytes) {
            nonce.append(String.format("%02x", b));
        }
        return nonce.toString();
    }

    /** The error's code and message, with its cause's message when it has one. */
    public static String getErrorMessage(VerifyException e) {
        if (e == null) {
            // A null error gives "" rather than "null".
            return "";
        }
        Throwable cause = e.getCause();
        // For example, code 5, message "timeout" and cause "reset" give "5: timeout (reset)".
        return e.getCode() + ": " + e.getMessage() + (cause == null || cause.getMessage() == null ? "" : " (" + cause.getMessage() + ")");
    }
}
