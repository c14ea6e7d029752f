/*
 * Parses CTCC's JSON answer into the base response. The message is msg, or the raw text when msg
 * is absent; success needs result 0 and a non-empty accessCode.
 */
package app.mob.verify.model;

import app.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CTCC's access-code answer: {"result":0,"msg":…,"data":{"accessCode":…}}; result 0 is success.
 */
public class CtccResponse extends BaseResponse {

    public CtccResponse(String data) {
        super(data);
        try {
            JSONObject json = new JSONObject(data);
            // When result is missing or not 0, token and success stay as the base constructor left
            // them.
            setMessage(json.optString("msg", data));
            if (json.optInt("result", -1) == 0) {
                JSONObject result = json.optJSONObject("data");
                setToken(result == null ? null : result.optString("accessCode"));
                setSuccess(getToken() != null && !getToken().isEmpty());
            }
        } catch (JSONException e) {
            // Text that isn't JSON marks failure without setting a message here.
            setSuccess(false);
        }
    }
}
