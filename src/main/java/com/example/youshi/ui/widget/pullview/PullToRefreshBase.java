package com.example.youshi.ui.widget.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 上拉/下拉加载的外壳：包住一个可滚动的 View（getRefreshableView），拉过它的开头或结尾时按 Mode 回调
 * OnRefreshListener；回调之后到 onRefreshComplete 之前不再回调。
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mPullStartY;
	private final float mPullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPullDistance = 48 * getResources().getDisplayMetrics().density;
		mRefreshableView = createRefreshableView(context, attrs);
		// The inner view is made from the wrapper's attributes; the id stays with the wrapper alone.
		mRefreshableView.setId(View.NO_ID);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	/** A pull past the start or end: calls the listener if the mode allows it and no refresh is running. */
	void pulled(Mode from) {
		if (mMode == from && !mRefreshing && mOnRefreshListener != null) {
			mRefreshing = true;
			mOnRefreshListener.onRefresh(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Watches every drag on the inner view; the pull is measured from where the drag reached the edge.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mPullStartY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - mPullStartY;
			if (!(dy > 0 ? isReadyForPullStart() : isReadyForPullEnd())) {
				mPullStartY = ev.getY();
			} else if (Math.abs(dy) > mPullDistance) {
				mPullStartY = ev.getY();
				pulled(dy > 0 ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
