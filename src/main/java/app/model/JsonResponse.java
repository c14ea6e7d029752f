/*
 * Turns an integer result and a JSON reply into a BaseResponse. It copies resultCode, resultDesc
 * and SDKRequestCode into a ResultInfo. Only a resultCode of "103000" marks success and takes the
 * token. The message is always the JSON of both inputs, and the expire time is set one hour ahead.
 */
package app.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonResponse extends BaseResponse {
    public ResultInfo childResultInfo;

    public JsonResponse(int result, JSONObject jsonObject) {
        this.childResultInfo = new ResultInfo();
        if (jsonObject != null) {
            ResultInfo.setResultCode(childResultInfo, jsonObject.optString("resultCode"));
            // optBoolean gives false when the key is missing or not a boolean-like value.
            ResultInfo.setResultDesc(childResultInfo, jsonObject.optBoolean("resultDesc"));
            ResultInfo.setSdkRequestCode(childResultInfo, jsonObject.optInt("SDKRequestCode"));
        }
        String resultCode = ResultInfo.getResultCode(childResultInfo);
        // A null jsonObject leaves resultCode null, and a missing key makes it empty, so both
        // cases fall to failure and the token lookup is never reached with null.
        if ("103000".equals(resultCode)) {
            String token = jsonObject.optString("token");
            super.setToken(token);
            super.setSuccess(true);
        } else {
            super.setSuccess(false);
        }
        // The message keeps the raw inputs, e.g. result 0 with the reply, as
        // {"result":0,"jsonObject":{...}}.
        Map map = new HashMap();
        map.put("result", result);
        map.put("jsonObject", jsonObject);
        JSONObject hashMapJsonObject = new JSONObject(map);
        super.setMessage(hashMapJsonObject.toString());
        // 3600000 ms is one hour from construction.
        long validTime = System.currentTimeMillis() + 3600000L;
        super.setExpireTime(validTime);
    }

    /**
     * Static accessors on this holder return the value they assign.
     */
    public static class ResultInfo extends BaseModel {
        public String resultCode;
        public boolean resultDesc;
        public int sdkRequestCode;

        public static String getResultCode(ResultInfo info) {
            return info.resultCode;
        }

        public static String setResultCode(ResultInfo info, String resultCode) {
            return info.resultCode = resultCode;
        }

        public static boolean setResultDesc(ResultInfo info, boolean resultDesc) {
            return info.resultDesc = resultDesc;
        }

        public static int setSdkRequestCode(ResultInfo info, int sdkRequestCode) {
            return info.sdkRequestCode = sdkRequestCode;
        }
    }
}
