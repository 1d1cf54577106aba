/*
 * Holds a platform login reply parsed from XML by the Simple XML framework: the attribute and
 * element annotations map each field, by its own name, to an attribute or child element of the
 * root. Callers read the results through the getters. getMAGServer is the one getter with logic:
 * it merges two alternative element names into a single result.
 */
package com.hikvision.sdk.net.bean;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 平台 用户登录返回结果
 */
@Root
public class LoginData {
	@Attribute(required=false)
	private String type;
	
	/**
	 * SessionID is the only element marked required, so Simple raises an error when it reads a
	 * reply without it.
	 */
	@Element(required=true)
	private String SessionID;
	
	@Element(required=false)
	private String UserID;
	
	/**
	 * Optional numeric fields keep Java's default of 0 when their element is absent, so a 0 value
	 * cannot be told apart from a missing element.
	 */
	@Element(required=false)
	private long LifeTime;
	
	@Element(required=false)
	private int AppVersion;
	
	@Element(required=false)
	private String AppServerAddr;
	
	@Element(required=false)
	private int UserAuthority;
	
	@Element(required=false)
	private String AppCapability;
	
	@Element(required=false)
	private int IsInternet;
	
	@Element(required=false)
	private int AppNetID;
	
	@Element(required=false)
	private int IsTokenVerify;
	
	@Element(required=false)
	private String Model;
	
	@Element(required=false)
	private String Version;
	
	@Element(required=false)
	private int PlatformId;
	
	/**
	 * Filled from an element named MAGServer.
	 */
	@Element(required=false)
	private com.hikvision.sdk.net.bean.MAGServer MAGServer;

	/**
	 * Same type as MAGServer but filled from an element named MAG; getMAGServer uses it as the
	 * fallback.
	 */
	@Element(required=false)
	private com.hikvision.sdk.net.bean.MAGServer MAG;
	
	@Element(required=false)
	private PushServer PushServer;
	
	@Element(required=false)
	private WebApp WebApp;

	public String getSessionID() {
		return SessionID;
	}

	public void setSessionID(String sessionID) {
		SessionID = sessionID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public long getLifeTime() {
		return LifeTime;
	}

	public void setLifeTime(long lifeTime) {
		LifeTime = lifeTime;
	}

	public int getAppVersion() {
		return AppVersion;
	}

	public void setAppVersion(int appVersion) {
		AppVersion = appVersion;
	}

	public String getAppServerAddr() {
		return AppServerAddr;
	}

	public void setAppServerAddr(String appServerAddr) {
		AppServerAddr = appServerAddr;
	}

	public int getUserAuthority() {
		return UserAuthority;
	}

	public void setUserAuthority(int userAuthority) {
		UserAuthority = userAuthority;
	}

	public String getAppCapability() {
		return AppCapability;
	}

	public void setAppCapability(String appCapability) {
		AppCapability = appCapability;
	}

	public int getIsInternet() {
		return IsInternet;
	}

	public void setIsInternet(int isInternet) {
		IsInternet = isInternet;
	}

	public int getAppNetID() {
		return AppNetID;
	}

	public void setAppNetID(int appNetID) {
		AppNetID = appNetID;
	}

	public int getIsTokenVerify() {
		return IsTokenVerify;
	}

	public void setIsTokenVerify(int isTokenVerify) {
		IsTokenVerify = isTokenVerify;
	}

	/**
	 * Prefers MAGServer and returns MAG only when MAGServer is null. For example, a reply carrying
	 * only a MAG element yields that object, and a reply with neither element yields null.
	 */
	public MAGServer getMAGServer() {
		if(null == MAGServer){
			return MAG;
		}
		return MAGServer;
	}

	/**
	 * Writes only the MAGServer field, so a non-null value hides MAG from the getter, while null
	 * makes the getter return MAG again.
	 */
	public void setMAGServer(MAGServer mAGServer) {
		MAGServer = mAGServer;
	}

	
	public PushServer getPushServer() {
		return PushServer;
	}

	public void setPushServer(PushServer pushServer) {
		PushServer = pushServer;
	}

	public WebApp getWebApp() {
		return WebApp;
	}

	public void setWebApp(WebApp webApp) {
		WebApp = webApp;
	}

	
	public int getPlatformId() {
		return PlatformId;
	}

	public void setPlatformId(int platformId) {
		PlatformId = platformId;
	}

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		Model = model;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	@Override
	public String toString() {
		// Prints the MAGServer field directly rather than the getter's result, so a MAG-only reply
		// shows MAGServer=null here. The type, Model, Version and PlatformId fields are not
		// included.
		return "LoginData [SessionID=" + SessionID + ", UserID=" + UserID
				+ ", LifeTime=" + LifeTime + ", AppVersion=" + AppVersion
				+ ", AppServerAddr=" + AppServerAddr + ", UserAuthority="
				+ UserAuthority + ", AppCapability=" + AppCapability
				+ ", IsInternet=" + IsInternet + ", AppNetID=" + AppNetID
				+ ", IsTokenVerify=" + IsTokenVerify + ", MAGServer="
				+ MAGServer + ", PushServer=" + PushServer
				+ ", WebApp=" + WebApp + "]";
	}
}
