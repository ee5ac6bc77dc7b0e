// Plain stand-in for the ShareSDK sign-in and share service (none is reachable here): sign-in and share always
// end in PlatformActionListener.onError, never in onComplete.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private PlatformActionListener mListener;
	private final PlatformDb mDb = new PlatformDb();

	public Platform(Context context) {
	}

	public abstract String getName();

	/** No authorisation is ever held. */
	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/**
	 * Ignored here; in ShareSDK, true turns off sign-in through the installed client app.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		fail(ACTION_USER_INFOR);
	}

	public void removeAccount() {
	}

	public void share(ShareParams params) {
		fail(ACTION_SHARE);
	}

	/**
	 * Reports at once on the caller's thread, whereas ShareSDK calls the listener back later from
	 * a worker thread.
	 */
	private void fail(int action) {
		if (mListener != null) {
			mListener.onError(this, action, new Exception(getName() + ": the sign-in and share service is not available"));
		}
	}

	public static class ShareParams {
		private final HashMap<String, Object> mParams = new HashMap<String, Object>();

		public void setShareType(int shareType) {
			mParams.put("shareType", shareType);
		}

		public void setTitle(String title) {
			mParams.put("title", title);
		}

		public void setText(String text) {
			mParams.put("text", text);
		}

		public void setImageData(Bitmap imageData) {
			mParams.put("imageData", imageData);
		}

		public void setUrl(String url) {
			mParams.put("url", url);
		}
	}
}
