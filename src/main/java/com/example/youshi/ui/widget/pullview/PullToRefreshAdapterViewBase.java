/*
 * Adapts PullToRefreshBase to an AbsListView. It forwards adapter and item-click setup to the
 * inner list and tells the base whether the list sits at its top or bottom edge. It also fires an
 * end pull when scrolling first brings the last item into view.
 */
package com.example.youshi.ui.widget.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 包住 ListView / GridView 的外壳：setAdapter、setOnItemClickListener 交给里面的列表；
 * 滚动到最后一项露出来也算一次从结尾的上拉。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {
	private boolean mLastItemVisible;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only a list scrolled away from its start counts; a list that fits on screen pages by a pull.
				boolean lastItemVisible = firstVisibleItem + visibleItemCount >= totalItemCount && view.canScrollList(-1);
				// It fires only on the change to visible, so repeated scroll callbacks at the
				// bottom give one pull until the last item leaves view.
				if (lastItemVisible && !mLastItemVisible) {
					pulled(Mode.PULL_FROM_END);
				}
				mLastItemVisible = lastItemVisible;
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// If the list cannot scroll up, it is at its top, so a downward pull counts.
		return !mRefreshableView.canScrollList(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !mRefreshableView.canScrollList(1);
	}
}
