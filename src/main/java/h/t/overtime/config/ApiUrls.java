/*
 * Holds the service base addresses and endpoint paths as public static strings; none is final, so
 * an assignment anywhere changes the value every later reader sees.
 */
package h.t.overtime.config;

public class ApiUrls {
    public static String baseUrl = "https://service.example";
    public static String debugBaseUrl = "https://test-api.example";
    public static String releaseBaseUrl = "https://api.example";
    public static String logBaseUrl = "https://gamelog.example/";
    public static String orderPath = "/api/Channelpay/Order";
    public static String configSyncPath = "/api/Config/Sync";
    public static String consumePath = "/api/User/Consume";

    // 登录接口合集
    public static String realnameCheckPath = "/api/Login/RealnameCheck";
    public static String sendSmsPath = "/api/Login/Sendmsg";
    public static String markIdByPhonePath = "/api/Login/GetMarkIdByPhone";
    public static String markIdByOsPath = "/api/Login/GetMarkIdByOs";
    public static String loginPath = "/api/Login/Login";
    public static String bindPhonePath = "/api/Login/BindPhone";
    public static String copyConfigPath = "/api/CopyConfig/GetCopyConfig";
    //上报数据
    public static String dataReportPath = "api/app/sourcedata/datareport";

}
