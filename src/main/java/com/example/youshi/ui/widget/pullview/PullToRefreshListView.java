/*
 * Supplies a ListView as the pull-to-refresh base's scrolling child and gives it one unselectable
 * empty header, so every data row's position is its data index plus 1.
 */
package com.example.youshi.ui.widget.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 可上拉/下拉加载的 ListView。列表第一行是一个不可选的空表头，所以数据行的 position 从 1 开始。
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}
}
