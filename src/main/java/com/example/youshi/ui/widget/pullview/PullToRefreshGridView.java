/*
 * Supplies a plain GridView, built from the same attributes, as the scrolling child of the
 * pull-to-refresh base, so adapter positions map straight to data indexes.
 */
package com.example.youshi.ui.widget.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可上拉/下拉加载的 GridView（无表头，position 即数据下标）；布局里的 numColumns 等属性交给里面的 GridView。
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {
	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}
}
