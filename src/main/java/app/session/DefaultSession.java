/*
 * No-op implementation of AdSession: every hook does nothing, getStatus and getPriority return 0,
 * handleEvent returns false and createRequest returns null.
 */
package app.session;

import app.core.AdSession;

import app.core.request.data.RequestInfo;

import java.util.HashMap;

public class DefaultSession extends AdSession {

	public static final String ID = "a";
	
	/**
	 * Nothing runs here beyond the superclass constructor, which still builds the core and
	 * tracker.
	 */
	public DefaultSession() {
	}

	@Override
	public int getStatus() {
		return 0;
	}
	
	@Override
	public String getVersion() {
		// AdSession.reset forwards this value, so resetting this session hands the core an empty
		// version.
		return "";
	}
	
	@Override
	public void onSources(String[] sources) {
		
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public void reportEvent(String eventType, String level, int eventCount, HashMap<String, Object> keyValues,
			HashMap<String, String> extendedInfo) {
	}

	@Override
	public void onAppId(String appId) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(int requestType, int exception, String errorMessage) {
		
	}

	@Override
	public void onError(String errorMessage) {
		
	}

	@Override
	public void setUrlValue(String valueUrl) {
	}

	@Override
	public boolean handleEvent(int eventType, Object params) {
		return false;
	}

	@Override
	public void onResult(int requestType, int success, String url) {
	}

	@Override
	public RequestInfo.Request createRequest(DefaultParams paras, HashMap<String,Object> params) {
		// Callers get no request object from this session.
		return null;
	}

	@Override
	public void onConfigure(DefaultParams request) {
	}

}
