/*
 * Process-wide holder for switches delivered by the server config: ConfigManager fills it and
 * ParamBuilder reads it. The fields are plain and unsynchronized, so a reader may see values from
 * before or after a concurrent update. Only the instance reference is volatile.
 */
package app.cyvodex;

import java.util.ArrayList;
import java.util.List;

public class  SdkSettings {
    private static volatile SdkSettings instance;


    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the class lock lets only one thread create it.
     */
    public static SdkSettings getInstance() {
        if(instance == null)

            synchronized(SdkSettings.class){
                if (instance == null)
                    instance = new SdkSettings();
                }

        return instance;
    }

    public void setOppoNet(int oppoNet) {
        this.oppoNet = oppoNet;
    }

    private String  cacheUrl;
    private int     oppoNet;       // "oppoNet"
    private int     uploadMode;
    private int     cacheMode;
    private int     cuccClose;      // "cuccClose"
    private int     isClose;        // "isClose"
    private List<String> notUploadList; // "notUpload"
    /**
     * True until a config is applied; ConfigManager then writes false when the config lacks the
     * key.
     */
    private boolean useWocucc = true;

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    public void setNotUploadList(List<String> notUploadList) {
        this.notUploadList = notUploadList;
    }

    public void setUseWocucc(boolean useWocucc) {
        this.useWocucc = useWocucc;
    }

    public String getCacheUrl() {
       return cacheUrl;
    }
    public int getOppoNet() {
        return oppoNet;
    }

    public int getUploadMode() {
        return uploadMode;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public void setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
    }

    public int getCuccClose() {
        return cuccClose;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public int getIsClose() {
        return isClose;
    }

    public void setCuccClose(int cuccClose) {
        this.cuccClose = cuccClose;
    }

    /**
     * Never returns null: a missing list is replaced by an empty mutable list that is kept in the
     * field, so later calls return that same list.
     */
    public List<String> getNotUploadList() {
        if (notUploadList == null) {
            notUploadList = new ArrayList<>();
        }
        return notUploadList;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public void setCacheUrlCompat(String cacheUrl) {

    }

    public boolean isUseWocucc() {
        return useWocucc;
    }


    public void setOpenTimeout(int openTimeout) {

    }

    public void setPreTimeout(int preTimeout) {

    }

    public void setVerifyTimeout(int verifyTimeout) {

    }
}
