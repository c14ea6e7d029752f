package h.g.a.a.b;

import org.json.JSONObject;

/**
 * Stand-in for CMCC's token listener: the result code and the answer's JSON.
 */
public interface b {

    void a(int code, JSONObject data);
}
