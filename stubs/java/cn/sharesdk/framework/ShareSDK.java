// Plain stand-in for the ShareSDK sign-in and share service (none is reachable here): sign-in and share always
// end in PlatformActionListener.onError, never in onComplete.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return WechatMoments.NAME.equals(name) ? new WechatMoments(null) : null;
	}

	public static void logDemoEvent(int event, Platform platform) {
	}
}
