// Plain stand-in for the ShareSDK sign-in and share service (none is reachable here): sign-in and share always
// end in PlatformActionListener.onError, never in onComplete.
package cn.sharesdk.framework;

/** The stored authorisation of a platform: always empty. */
public class PlatformDb {
	public String getUserId() {
		return "";
	}

	public String getUserName() {
		return "";
	}

	public String getUserIcon() {
		return "";
	}
}
