/*
 * Holds the device id preference key and the running web app's id.
 */
package cn.com.torlario.constant;

public class YUAppConstants {

	// 设备id在应用配置中的键
	public static final String APP_DEVICEID = "app_deviceid";

	// 当前web应用的id, 由YuAppConstantInitializer填入
	public static String webappId;
}
