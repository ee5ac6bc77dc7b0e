/*
 * Shows adapter items in one horizontal row, scrolled by moving the view's own scroll offset. The
 * data observer only flags mDataChanged and requests a layout; onMeasure then rebuilds all
 * children from the adapter, onLayout places them side by side and records mContentWidth, and
 * scrollToX clamps every scroll to that width. Touches go to a GestureDetector alone: drags call
 * scrollToX, taps are mapped to the child under the finger and reported through performItemClick.
 * clickScroll brings an item into view, deferring through mPendingIndex until a layout has placed
 * it.
 */
package com.example.youshi.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向滚动的列表：adapter 的每一项从左到右排开，拖动滚动，点击回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private boolean mDataChanged;
	private int mContentWidth;
	/**
	 * -1 means nothing pending; onLayout consumes a valid index once that item exists.
	 */
	private int mPendingIndex = -1;
	private GestureDetector mGesture;
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the last move with its sign reversed (positive when the finger goes
				// left), so adding it moves the content with the finger.
				scrollToX(getScrollX() + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children are laid out unscrolled, so the tap is shifted into content
				// coordinates; e.g. a tap at 50 with scrollX 200 hits the child whose bounds
				// contain 250.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// Child index equals adapter position because onMeasure adds one child per
						// item, in order.
						return performItemClick(child, i, mAdapter.getItemId(i));
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// Old children are dropped so no view from the previous adapter is offered to the new one
		// as a convertView; onChanged then schedules the rebuild.
		removeAllViewsInLayout();
		scrollTo(0, 0);
		mObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		clickScroll(position);
	}

	/** Scrolls the strip the least needed to show item index whole (after the next layout if it is not laid out yet). */
	public void clickScroll(int index) {
		// An item not laid out yet, or a strip with no width, is deferred to onLayout; a negative
		// index reaching this branch is stored but onLayout ignores it.
		if (mDataChanged || index >= getChildCount() || getWidth() == 0) {
			mPendingIndex = index;
			requestLayout();
			return;
		}
		if (index < 0) {
			return;
		}
		View child = getChildAt(index);
		// It scrolls only when the item sticks out; e.g. width 300, scrollX 0 and an item spanning
		// 280..380 with no padding give scrollToX(80).
		if (child.getLeft() - getPaddingLeft() < getScrollX()) {
			scrollToX(child.getLeft() - getPaddingLeft());
		} else if (child.getRight() + getPaddingRight() > getScrollX() + getWidth()) {
			scrollToX(child.getRight() + getPaddingRight() - getWidth());
		}
	}

	private void scrollToX(int x) {
		// Clamps to 0..mContentWidth - width; when the content is narrower than the view, that
		// upper bound is negative and max pins the scroll at 0.
		scrollTo(Math.max(0, Math.min(x, mContentWidth - getWidth())), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			mDataChanged = false;
			// Rebuild every item view, handing each old view back to the adapter for reuse.
			View[] old = new View[getChildCount()];
			for (int i = 0; i < old.length; i++) {
				old[i] = getChildAt(i);
			}
			removeAllViewsInLayout();
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
				LayoutParams lp = child.getLayoutParams();
				// Items without layout params get their own width and the strip's full height.
				addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			}
		}
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed width is used exactly; otherwise the child is measured unbounded, as wide as
			// it wants, since the strip scrolls.
			child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Width follows the parent's spec, not the content; height is the tallest child plus
		// vertical padding.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Content width is the sum of item widths plus both paddings, e.g. three 100-wide items
		// with 10 on each side give 320.
		mContentWidth = x + getPaddingRight();
		// Re-clamping keeps the offset valid after the content shrank.
		scrollToX(getScrollX());
		if (mPendingIndex >= 0 && mPendingIndex < getChildCount()) {
			int index = mPendingIndex;
			mPendingIndex = -1;
			clickScroll(index);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The strip takes every touch itself: drags scroll it, taps pick an item.
		mGesture.onTouchEvent(ev);
		return true;
	}
}
