/*
 * Reuses TipsDialog's message text and two buttons for an update prompt, and adds a bold 18sp
 * title above the message in the same parent layout.
 */
package com.example.youshi.ui.widget.universalimageloader;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.youshi.ui.widget.TipsDialog;

/**
 * 升级对话框：标题、升级说明和两个按钮（android.R.id.button1 升级，button2 取消）；按钮只回调监听。
 */
public class UpdateAppDialog extends TipsDialog {

	public UpdateAppDialog(Context ctx, String title, String content, String positiveText, String negativeText) {
		super(ctx, content, positiveText, negativeText);
		// The title goes in at index 0 of the message's LinearLayout parent, so it shows above the
		// message; the base layout must already exist.
		TextView titleTv = new TextView(getContext());
		titleTv.setId(android.R.id.title);
		titleTv.setText(title);
		titleTv.setTextSize(18);
		titleTv.setTypeface(Typeface.DEFAULT_BOLD);
		((LinearLayout) findViewById(android.R.id.message).getParent()).addView(titleTv, 0);
	}

	/**
	 * Only forwards to the base class's cancel setter.
	 */
	public void setBtnCnaceClickListener(btnCancelClickListener l) {
		setBtnCancleClickListener(l);
	}
}
