// Plain stand-in for the ShareSDK sign-in and share service (none is reachable here): sign-in and share always
// end in PlatformActionListener.onError, never in onComplete.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
