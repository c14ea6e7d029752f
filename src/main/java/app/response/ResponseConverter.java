/*
 * Reads the response's integer status and body text and logs the body. It then maps them into two
 * strings, one for success and one for failure, and hands both, with the raw response's other
 * values, to the j_2 builder. For statuses 200 to 299, the body's JSON "code" field decides the
 * outcome: 200 keeps the body as success, and any other code becomes a failure JSON holding that
 * code and a fixed message. Statuses from 400 up wrap the status and body as failure JSON.
 */
package app.response;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import h.s.a.a0.e_2;
import h.s.a.a0.j_2;
import h.s.a.r;
import app.util.Logger;

import java.lang.reflect.Type;

/**
 * 将网络响应按 HTTP 状态码和业务 code 转换为成功或失败结果
 */
public class ResponseConverter implements e_2 {
    public Context context;

    public ResponseConverter(Context context) {
        this.context = context;
    }

    @Override
    public <S, F> j_2<S, F> a(Type successBodyType, Type failBodyType, r rawResponse, boolean areStreamsDetached) throws Exception {
        int responseCode = rawResponse.o();
        String body = rawResponse.n().R();
        Logger.debug(body);

        String receiveSuccess = null;
        String receiveFail = null;

        // Only a 2xx status parses the body, so a non-JSON body here throws out of a. 1xx and 3xx
        // statuses match no branch and leave both strings null.
        if (responseCode >= 200 && responseCode < 300) {
            String successStr = null;
            // getIntValue gives 0 when the field is absent, which lands in the default branch.
            int code = JSON.parseObject(body).getIntValue("code");
            JSONObject sf = new JSONObject();
            // Every non-200 case builds an object with "code" set to the business code and "data"
            // set to a fixed message. For example, code 4003 yields a failure JSON with code 4003
            // while success stays null.
            switch (code) {
                case 200:
                    successStr = body;
                    break;
                case 4001:
                    sf.put("code", code);
                    sf.put("data", "错误的随机数");
                    receiveFail = sf.toJSONString();
                    break;
                case 4002:
                    sf.put("code", code);
                    sf.put("data", "错误的时间");
                    receiveFail = sf.toJSONString();
                    break;
                case 4003:
                    sf.put("code", code);
                    sf.put("data", "错误的签名");
                    receiveFail = sf.toJSONString();
                    break;
                case 4004:
                    sf.put("code", code);
                    sf.put("data", "错误的游戏");
                    receiveFail = sf.toJSONString();
                    break;
                case 4005:
                    sf.put("code", code);
                    sf.put("data", "错误的授权");
                    receiveFail = sf.toJSONString();
                    break;
                case 4006:
                    sf.put("code", code);
                    sf.put("data", "错误的订单");
                    receiveFail = sf.toJSONString();
                    break;
                case 4007:
                    sf.put("code", code);
                    sf.put("data", " 错误的标识");
                    receiveFail = sf.toJSONString();
                    break;
                default:
                    sf.put("code", code);
                    sf.put("data", "服务器访问成功，返回数据异常");
                    receiveFail = sf.toJSONString();
                    break;
            }
            receiveSuccess = successStr;
        } else if (responseCode >= 400 && responseCode < 500) {
            JSONObject errorResult = new JSONObject();
            errorResult.put("code", responseCode);
            errorResult.put("data", body);
            receiveFail = errorResult.toJSONString();

        } else if (responseCode >= 500) {
            JSONObject errorResult = new JSONObject();
            errorResult.put("code", responseCode);
            errorResult.put("data", body);
            receiveFail = errorResult.toJSONString();
        }

        // At most one of the two strings is non-null when it reaches the builder.
        j_2.b<S, F> builder = j_2.c();
        builder.g(rawResponse.o());
        builder.j(rawResponse.r());
        builder.i(areStreamsDetached);
        builder.k(receiveSuccess);
        builder.h(receiveFail);
        return builder.f();
    }
}
