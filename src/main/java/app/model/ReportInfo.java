/*
 * Plain data holder for one report: device and SIM identity, operator, network type, signal level,
 * roaming, Wi-Fi and VPN flags, and start, end and duration times. Fields are public and every
 * accessor only reads or writes its field, with no validation or derived values.
 */
package app.model;

public class ReportInfo {

    public String deviceId;

    public String model;

    /**
     * Any int is accepted; no range is checked here or in its setter.
     */
    public int networkType;

    public String os;

    /**
     * Taken as given; no bounds are enforced.
     */
    public int signalLevel;

    public String operator;

    public boolean roaming;

    /**
     * Start, end and duration are stored independently; setting start and end does not fill in
     * duration, so each must be set.
     */
    public long startTime;
    public long endTime;
    public long duration;

    /**
     * Wi-Fi and VPN are separate flags with no rule tying them to networkType.
     */
    public boolean wifi;
    public boolean vpn;
    /**
     * SIM id and carrier name sit next to operator with no link between them enforced.
     */
    public String simId;
    public String carrierName;

    /**
     * Because the fields are public, callers can bypass these accessors; the accessors add no
     * behaviour beyond the field access.
     */
    public String getSimId() {
        return simId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public boolean isRoaming() {
        return roaming;
    }

    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public boolean isVpn() {
        return vpn;
    }

    public void setVpn(boolean vpn) {
        this.vpn = vpn;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
