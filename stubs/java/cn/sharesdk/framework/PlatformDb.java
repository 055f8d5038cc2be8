// Stand-in for cn.sharesdk.framework.PlatformDb (a sign-in and sharing service, not rebuilt): the local account of a platform.
package cn.sharesdk.framework;

/**
 * The account of a platform on this device: its id and name are the platform name and the device
 * id. It has no avatar and its token doesn't expire.
 */
public class PlatformDb {

	private final String userId;
	private final String userName;

	PlatformDb(String platformName, String deviceId) {
		userId = platformName + "_" + deviceId;
		userName = platformName + deviceId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * @return "", as the account has no avatar
	 */
	public String getUserIcon() {
		return "";
	}

	/**
	 * @return the user id, which the local account also uses as its token
	 */
	public String getToken() {
		// ShareSDK gives the access token the platform issued; here it is the user id.
		return userId;
	}

	/**
	 * @return 0, as the token doesn't expire
	 */
	public long getExpiresIn() {
		return 0;
	}
}
