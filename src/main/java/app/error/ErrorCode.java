/*
 * Lists the verification errors, each pairing a numeric code with an English message read through
 * getCode and getMessage. HttpClient raises C_RESPONSE_DATA_ABNORMAL for empty or non-object
 * answers.
 */
package app.error;

/**
 * The verification SDK's error codes, each with its message.
 */
public enum ErrorCode {
    /**
     * Codes run from 6119000 to 6119007 with 6119001 unused, so no two constants share a code.
     */
    C_NO_SIM(6119000, "No SIM card"),
    C_UNSUPPORTED_OPERATOR(6119002, "The operator is not supported"),
    C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR(6119003, "Can not get the operator's config"),
    C_RESPONSE_DATA_ABNORMAL(6119004, "The server's response is abnormal"),
    C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR(6119005, "Can not get the operator's token"),
    C_GETTOKEN_TIMEOUT(6119006, "Getting the token timed out"),
    C_INIT_TIMEOUT(6119007, "Initializing timed out");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
