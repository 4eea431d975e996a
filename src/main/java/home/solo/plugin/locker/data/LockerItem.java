/*
 * Holds one locker entry. It carries a display name, a description, URLs for the file, store page,
 * web page, icon and preview, a load type, an order and a package name. Getters exist only for the
 * name, the store URL, the preview URL and the package name; every field has a setter.
 */
package home.solo.plugin.locker.data;

public class LockerItem {
	private String appName;
	private String describe;
	private String app_file_url;
	private String app_store_url;
	private String app_web_url;
	private String icon_url;
	private String preview_url;
	private int loadType;
	private int order;
	private String packageName;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setApp_file_url(String app_file_url) {
		this.app_file_url = app_file_url;
	}

	public String getApp_store_url() {
		return app_store_url;
	}

	public void setApp_store_url(String app_store_url) {
		this.app_store_url = app_store_url;
	}

	public void setApp_web_url(String app_web_url) {
		this.app_web_url = app_web_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getPreview_url() {
		return preview_url;
	}

	public void setPreview_url(String preview_url) {
		this.preview_url = preview_url;
	}

	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
