/*
 * Builds a response from CUCC's callback values, taking the token from accessCode in the data's
 * JSON text. Success is set only for code 0 with non-null data, and false when that text isn't
 * JSON.
 */
package app.mob.verify.model;

import app.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CUCC's token answer: code 0 is success and the data holds {"accessCode":…}.
 */
public class CuccResponse extends BaseResponse {

    public CuccResponse(int code, String resultCode, int requestCode, Object data, String msg) {
        super(msg);
        if (code == 0 && data != null) {
            try {
                setToken(new JSONObject(String.valueOf(data)).optString("accessCode"));
                setSuccess(true);
            } catch (JSONException e) {
                setSuccess(false);
            }
        }
    }
}
