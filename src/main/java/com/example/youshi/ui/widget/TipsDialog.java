/*
 * Builds a title-less dialog in code: a message above a row of two equally wide buttons, OK on the
 * left and cancel on the right. Both buttons share one click listener that dispatches by id to
 * whichever listener is set. A button with no listener does nothing, and the dialog stays open
 * until the caller dismisses it.
 */
package com.example.youshi.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：一段提示和两个按钮（android.R.id.button1 确定，button2 取消）；按钮只回调监听，不自行关闭。
 */
public class TipsDialog extends Dialog {
	public interface btnOkClickListener {
		void btnOkClick(View v);
	}

	public interface btnCancelClickListener {
		void btnCancelClick(View v);
	}

	private btnOkClickListener mOkListener;
	private btnCancelClickListener mCancelListener;

	public TipsDialog(Context ctx, String message, String okText, String cancelText) {
		super(ctx);
		// This must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = getContext(); // 对话框主题的 context，文字取主题颜色
		// 16dp converted to pixels, e.g. 32 at density 2.0.
		int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		TextView tv = new TextView(ctx);
		tv.setId(android.R.id.message);
		tv.setText(message);
		tv.setPadding(0, 0, 0, pad);
		layout.addView(tv);
		LinearLayout buttons = new LinearLayout(ctx);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any id other than button1 goes to the cancel listener.
				if (v.getId() == android.R.id.button1) {
					if (mOkListener != null) {
						mOkListener.btnOkClick(v);
					}
				} else if (mCancelListener != null) {
					mCancelListener.btnCancelClick(v);
				}
			}
		};
		int[] ids = { android.R.id.button1, android.R.id.button2 };
		String[] texts = { okText, cancelText };
		for (int i = 0; i < 2; i++) {
			Button b = new Button(ctx);
			b.setId(ids[i]);
			b.setText(texts[i]);
			b.setOnClickListener(click);
			// Zero width with weight 1 splits the row evenly between the two buttons.
			buttons.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		layout.addView(buttons);
		setContentView(layout);
	}

	public void setBtnOkClickListener(btnOkClickListener l) {
		mOkListener = l;
	}

	public void setBtnCancleClickListener(btnCancelClickListener l) {
		mCancelListener = l;
	}
}
