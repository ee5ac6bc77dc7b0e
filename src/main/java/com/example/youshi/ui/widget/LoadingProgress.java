/*
 * Wraps one non-cancelable ProgressDialog that can be shown and hidden repeatedly; it skips a
 * second show, a show into a finishing Activity and a dismiss after that Activity is destroyed.
 */
package com.example.youshi.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框：模态，转圈加一行可选提示；一个实例可反复显示和关闭。
 */
public class LoadingProgress {
	private Context mContext;
	private ProgressDialog mDialog;

	public LoadingProgress(Context ctx, String tips) {
		mContext = ctx;
		mDialog = new ProgressDialog(ctx);
		// The back key and outside taps cannot close it; only progressDismiss does.
		mDialog.setCancelable(false);
		mDialog.setMessage(tips);
	}

	public void showProgressDialog() {
		// Skips the show while already visible or while the Activity is finishing.
		if (!mDialog.isShowing() && !(mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
			mDialog.show();
		}
	}

	public void showProgressDialog(String tips) {
		mDialog.setMessage(tips);
		showProgressDialog();
	}

	public void progressDismiss() {
		// A destroyed Activity has lost its window, and dismissing then would throw.
		if (mDialog.isShowing() && !(mContext instanceof Activity && ((Activity) mContext).isDestroyed())) {
			mDialog.dismiss();
		}
	}
}
