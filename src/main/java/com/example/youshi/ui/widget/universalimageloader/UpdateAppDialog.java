package com.example.youshi.ui.widget.universalimageloader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 升级对话框：标题、升级说明和两个按钮（android.R.id.button1 升级，button2 取消）；按钮只回调监听。
 */
public class UpdateAppDialog extends Dialog {
	public interface btnOkClickListener {
		void btnOkClick(View v);
	}

	public interface btnCancelClickListener {
		void btnCancelClick(View v);
	}

	private btnOkClickListener mOkListener;
	private btnCancelClickListener mCancelListener;

	public UpdateAppDialog(Context ctx, String title, String content, String positiveText, String negativeText) {
		super(ctx);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		TextView titleTv = new TextView(ctx);
		titleTv.setId(android.R.id.title);
		titleTv.setText(title);
		titleTv.setTextSize(18);
		titleTv.setTypeface(Typeface.DEFAULT_BOLD);
		layout.addView(titleTv);
		TextView contentTv = new TextView(ctx);
		contentTv.setId(android.R.id.message);
		contentTv.setText(content);
		contentTv.setPadding(0, pad, 0, pad);
		layout.addView(contentTv);
		LinearLayout buttons = new LinearLayout(ctx);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		String[] texts = { positiveText, negativeText };
		for (int i = 0; i < 2; i++) {
			Button b = new Button(ctx);
			b.setId(ids[i]);
			b.setText(texts[i]);
			b.setOnClickListener(click);
			buttons.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		layout.addView(buttons);
		setContentView(layout);
	}

	public void setBtnOkClickListener(btnOkClickListener l) {
		mOkListener = l;
	}

	public void setBtnCnaceClickListener(btnCancelClickListener l) {
		mCancelListener = l;
	}
}
