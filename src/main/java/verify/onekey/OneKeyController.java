/*
 * Runs the one-key pre-verification chain. preVerify asks checkSimAndStart to detect the carrier
 * and load remote config. The config callback checks the close switch and the carrier disable
 * flags, then configures the matching singleton BaseOperator. The pre-verify callback asks that
 * operator for an access token. The token response goes to a PreVerifyCallback, which obtains a
 * second token and builds the VerifyResult. Each stage reports failure to the caller's callback,
 * so every step ends in exactly one onSuccess or onError along the path it takes.
 */
package verify.onekey;

import app.mob.commons.SdkClosedException;
import app.cyvodex.Callback;
import app.cyvodex.ConfigManager;
import app.cyvodex.SdkSettings;
import cyvodex.core.Session;
import cyvodex.core.VerifyUtils;
import app.error.ErrorCode;
import app.error.VerifyException;
import app.model.BaseResponse;
import app.mob.verify.model.VerifyResult;
import verify.onekey.operator.CmccOneKeyImpl;
import verify.onekey.operator.CtccOneKeyImpl;
import verify.onekey.operator.CuccOneKeyImpl;
import verify.onekey.operator.WoOneKeyImpl;
import verify.sdk.SdkHolder;

import java.util.HashMap;

/**
 * <p>
 * 一键登录控制器
 * </p>
 *
 */

public class OneKeyController {

    /**
     * Static bridge so inner callbacks can build the token-stage callback for a given controller
     * and session.
     */
    public static Callback delegateVerifyCallback(OneKeyController controller, Session session, Callback callback) {
        return controller.buildVerifyCallback(session, callback);
    }

    /**
     * The operator argument has already been normalized to 1, 2 or 3 by checkSimAndStart; the
     * returned callback turns loaded remote config into a configured BaseOperator.
     */
    public final Callback<HashMap> createConfigCallback(final int operator,final Callback<BaseOperator> callback){
        return new Callback<HashMap>(){
            @Override
            public void onSuccess(HashMap data) {
                handleConfig(data);
            }

            @Override
            public void onError(VerifyException e) {
                // A config-load failure is rewrapped under the operator-config error code,
                // carrying only the original exception's cause.
                callback.onError(new VerifyException(ErrorCode.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR, e.getCause()));
            }


            public void handleConfig(HashMap data) {
                // 防止关闭开关
                if (SdkSettings.getInstance().getIsClose() != 0) {
                    callback.onError(new VerifyException(new SdkClosedException()));
                    return;
                }

                if (data != null) {
                    // 标记为 1 的运营商不支持
                    int[] types = VerifyUtils.getOperatorDisableFlags();
                    boolean isSupport = false;
                    if (operator == 1 && types[2] != 1) {
                        isSupport = true;
                    } else if (operator == 2 && types[1] != 1) {
                        isSupport = true;
                    } else if (operator == 3 && types[0] != 1) {
                        isSupport = true;
                    }
                    if (isSupport) {
                        // 根据运营商配置初始化对应的一键登录实现
                        switch (operator) {
                            // isSupport can only be true for operators 1 to 3, so one of these
                            // cases always runs and the default branch is never taken.
                            case 1:
                                // 移动 cmcc
                                HashMap cmccConfig = (HashMap) data.get("cmccLogin");
                                if (cmccConfig != null) {
                                    CmccOneKeyImpl cmccImpl = CmccOneKeyImpl.getInstance().initOperatorSdk(cmccConfig);
                                    callback.onSuccess(cmccImpl);
                                } else {
                                    Throwable e = new Throwable("Can not get operator config, problem encountered during sdk initializing");
                                    callback.onError(new VerifyException(ErrorCode.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR, e.getCause()));
                                }
                                break;
                            case 2:
                                // 联通 cucc 根据开关和环境配置判断是走联通还是沃私有云
                                HashMap cuccConfig;
                                boolean isWo = false;
                                // Wo is chosen only when the switch is on, the Wo helper class is
                                // on the classpath, and woCuccLogin has both clientId and
                                // clientSecret; every other combination falls back to cuccLogin.
                                if (SdkSettings.getInstance().isUseWocucc()) {
                                    if (VerifyUtils.isClassExists("com.unicom.xiaowo.account.shield.UniAccountHelper")) {
                                        cuccConfig = (HashMap) data.get("woCuccLogin");
                                        if (cuccConfig != null && cuccConfig.get("clientId") != null && cuccConfig.get("clientSecret") != null) {
                                            isWo = true;
                                        } else {
                                            cuccConfig = (HashMap) data.get("cuccLogin");
                                        }
                                    } else {
                                        cuccConfig = (HashMap) data.get("cuccLogin");
                                    }
                                } else {
                                    cuccConfig = (HashMap) data.get("cuccLogin");
                                }
                                SdkHolder.getInstance().log("[CyvoDex] ==>%s", "OneKeyController", "getConfigCallback", "final wo switch is : " + isWo);
                                // The final choice is written back to the switch, so after one
                                // fallback to cuccLogin the setting stays false for later calls.
                                SdkSettings.getInstance().setUseWocucc(isWo);

                                if (cuccConfig != null) {
                                    try {
                                        // 配置单例实例
                                        BaseOperator cuccImpl = isWo ? WoOneKeyImpl.getInstance().initOperatorSdk(cuccConfig) : CuccOneKeyImpl.getInstance().initOperatorSdk(cuccConfig);
                                        callback.onSuccess(cuccImpl);
                                    } catch (Throwable e) {
                                        callback.onError(new VerifyException(ErrorCode.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR, e.getCause()));
                                    }
                                } else {
                                    Throwable e = new Throwable("Can not get operator config, problem encountered during sdk initializing");
                                    callback.onError(new VerifyException(ErrorCode.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR, e.getCause()));
                                }
                                break;
                            case 3:
                                // 电信 ctcc
                                HashMap ctccConfig = (HashMap) data.get("ctccLogin");
                                if (ctccConfig != null) {
                                    CtccOneKeyImpl ctccImpl = CtccOneKeyImpl.getInstance().initOperatorSdk(ctccConfig);
                                    callback.onSuccess(ctccImpl);
                                } else {
                                    Throwable e = new Throwable("Can not get operator config, problem encountered during sdk initializing");
                                    callback.onError(new VerifyException(ErrorCode.C_ONE_KEY_OBTAIN_OPERATOR_CONFIG_ERR, e.getCause()));
                                }
                                break;
                            default:
                                break;
                        }

                    } else {
                        // Reached when the detected carrier's disable flag equals 1.
                        callback.onError(new VerifyException(ErrorCode.C_UNSUPPORTED_OPERATOR));
                    }
                } else {
                    // 远程配置返回空
                    callback.onError(new VerifyException(ErrorCode.C_RESPONSE_DATA_ABNORMAL));
                }
            }
        };
    }


    /**
     * Entry point; the result arrives later through callback, possibly after several asynchronous
     * stages.
     */
    public void preVerify(Session session, Callback<VerifyResult> callback) {
        SdkHolder.getInstance().log("[CyvoDex][%s][%s] ==>%s", "OneKeyController", "preVerify", "Start pre-verify");

        checkSimAndStart(session, buildPreVerifyCallback(session, callback));
    }

    public final Callback<BaseOperator> buildPreVerifyCallback(final Session session, final Callback<VerifyResult> callback){
        return new Callback<BaseOperator>() {
            @Override
            public void onSuccess(BaseOperator data) {
                handleOperator(data);
            }

            @Override
            public void onError(VerifyException e) {
                // The caller hears about the error first, and only then is it reported to the
                // session.
                callback.onError(e);
                // 埋点 记录sdk错误信息
                if (session != null && e.getCode() != ErrorCode.C_NO_SIM.getCode() && !(e.getCause() instanceof SdkClosedException)) {
                    if (e.getCode() == ErrorCode.C_UNSUPPORTED_OPERATOR.getCode()) {
                        session.reportError(6119162, e);
                    } else {
                        session
                                .reportError(6119161, e);
                    }
                }
            }


            private void handleOperator(BaseOperator operaImpl){
                SdkHolder.getInstance().log("[CyvoDex] ==>%s", "=====> op preVerify");
                // The operator delivers its BaseResponse to a PreVerifyCallback bound to the same
                // session and caller callback.
                operaImpl.fetchAccessToken(delegateVerifyCallback(OneKeyController.this, session,callback));
            }
        };
    }

    public final Callback<BaseResponse> buildVerifyCallback(Session session, final Callback<VerifyResult> callback){
       // The controller is passed in, but PreVerifyCallback keeps only the callback and session.
       return  new PreVerifyCallback(this,callback,session);
    }

    public final void checkSimAndStart(Session session, Callback<BaseOperator> operatorCallback) {
        SdkHolder.getInstance().log("[CyvoDex][%s][%s] ==>%s", "OneKeyController", "prepareOneKeyImpl", "Start check sim");
        // 获取当前运营商
        int operator = VerifyUtils.getOperatorType();
        // A value of -1 means no SIM; the chain stops here without loading any config.
        if (operator == -1) {
            operatorCallback.onError(new VerifyException(ErrorCode.C_NO_SIM));
            return;
        }
        String name = "CMCC";
        if (operator == 2) {
            name = "CUCC";
        } else if (operator == 3) {
            name = "CTCC";
        } else {
            // Any value other than 2, 3 or -1 is treated as CMCC. For example, 0 becomes operator
            // 1 with name CMCC.
            operator = 1;
        }
        SdkHolder.getInstance().log("[CyvoDex][%s][%s] ==>%s", "OneKeyController", "prepareOneKeyImpl", "Operator: " + operator + " "+name);
        // The carrier name stored here is read back by TokenResultCallback and put into the final
        // VerifyResult.
        SdkSettings.getInstance().setCacheUrl(name);
        // 获取相应运营商的Appid
        ConfigManager.getInstance().loadConfig(session,createConfigCallback(operator,operatorCallback));
    }
}
