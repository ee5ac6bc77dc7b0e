// Plain stand-in for the ShareSDK sign-in and share service (none is reachable here): sign-in and share always
// end in PlatformActionListener.onError, never in onComplete.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
