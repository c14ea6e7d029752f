/*
 * Static holder for the SDK logger; init creates the tagged Logger and registers the SDK tag and
 * version. getInstance returns null until init has run.
 */
package verify.sdk;

import app.mob.commons.registry.SdkRegistry;
import app.mob.tools.log.Logger;
import app.mob.verify.SdkInfo;

public class SdkHolder  {

    public static Logger instance;

    /**
     * 获取日志实例
     * @return 实例
     */
    public static Logger getInstance() {
        return instance;
    }

    /**
     * 创建日志实例并注册 SDK 信息
     */
    public static Logger init(){
        instance = Logger.forTag(SdkInfo.tag);
        SdkRegistry.getInstance().register(SdkInfo.tag, SdkInfo.version);
        return instance;
    }

}
