package com.unicom.xiaowo.account.shield;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the Unicom Wo one-key SDK (a sign-in service on the phone network): refuses
 * (resultCode 1) until initialised with credentials, otherwise answers with a fresh access code as
 * {"resultCode":0,"resultMsg":…,"resultData":"{\"accessCode\":…,\"expires\":…}"}.
 */
public class UniAccountHelper {

    private static final UniAccountHelper INSTANCE = new UniAccountHelper();

    private volatile String clientId;
    private volatile String clientSecret;

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /** The answer to a mobile authentication request, as JSON text. */
    public String mobileAuth(int timeout) {
        JSONObject answer = new JSONObject();
        try {
            if (clientId == null || clientId.isEmpty() || clientSecret == null || clientSecret.isEmpty()) {
                answer.put("resultCode", 1);
                answer.put("resultMsg", "SDK not initialized");
            } else {
                JSONObject data = new JSONObject();
                data.put("accessCode", "wo" + UUID.randomUUID().toString().replace("-", ""));
                data.put("expires", 3600);
                data.put("operatorType", "CU");
                answer.put("resultCode", 0);
                answer.put("resultMsg", "success");
                answer.put("resultData", data.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer.toString();
    }
}
