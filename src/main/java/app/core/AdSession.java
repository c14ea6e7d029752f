/*
 * Abstract base for a session whose behaviour lives in subclass hooks, while shared state is held
 * by a SessionCore built around the session itself. The constructor wires core, tracker and
 * listener in that order. Most public methods just forward to the core or to the static
 * SessionConfig.
 */
package app.core;

import app.core.request.data.RequestInfo;

import java.util.HashMap;

public abstract class AdSession {
	
	public static class DefaultParams extends ParamMap {
	}
	
	public abstract void onSources(String[] sources);
	public abstract void reportEvent(String type, String mode, int index, HashMap<String, Object> file, HashMap<String, String> diskDir);
	public abstract boolean handleEvent(int type, Object extra);
	public abstract void onResult(int action, int error, String data);
	public abstract RequestInfo.Request createRequest(DefaultParams request, HashMap<String, Object> sparseArray);
	public abstract void onConfigure(DefaultParams request);
	public abstract void onComplete(int action, int error, String data);
	public abstract String getVersion();
	public abstract void onError(String msg);
	public abstract int getStatus();
	public abstract int getPriority();
	public abstract void onAppId(String appId);
	public abstract void onStart();
	public abstract void setUrlValue(String valueUrl);
	
	public SessionCallback listener;
	
	public SessionCore core;
	public final SessionTracker tracker;
	
	/**
	 * The core must be created first because both the tracker and the callback are obtained from
	 * it; the listener field keeps the core's callback as it was at construction.
	 */
	public AdSession() {
		core = new SessionCore(this);
		tracker = core.createTracker();
		listener = core.getCallback();
	}
	
	public SessionTracker getTracker() {
		return tracker;
	}
	
	public String resolve(String dataUrl, String version) {
		return SessionConfig.resolve(dataUrl, version);
	}
	
	public void setName(String name) {
		this.core.setName(name);
	}
	
	public void setListener(SessionCallback listener) {
		this.core.setListener(listener);
	}
	
	/**
	 * Refreshes the core before writing the global state flag in SessionConfig.
	 */
	public void updateState(boolean enable) {
		this.core.refresh();
		SessionConfig.setState(enable);
	}
	public boolean isActive() {
		return this.core.isActive();
	}
	
	public int getCount() {
		return this.core.getCount();
	}
	
	public boolean isEnabledDefault() {
		return false;
	}
	
	public void setEnabled(boolean enable) {
		core.setEnabled(enable);
	}
	
	/**
	 * Disables the core first, then hands it the version reported by the subclass.
	 */
	public void reset() {
		core.setEnabled(false);
		core.updateVersion(getVersion());
	}
	
	public void setSources(String[] sources) {
		core.setSources(sources);
	}
	
	/**
	 * Passes null, so the core receives no source array at all.
	 */
	public void clearSources() {
		setSources(null);
	}
	
	public boolean isReady() {
		return core.isReady();
	}
	

}
