package com.example.youshi.ui.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.youshi.ui.TitlePagerActivity;
import com.example.youshi.ui.fragment.NewsFragment;
import com.example.youshi.ui.fragment.SystemNewFragment;

/**
 * 我的消息: the user's contact messages and the system notices, on two pages.
 */
public class MyNewsActivity extends TitlePagerActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		initPages(savedInstanceState, "我的消息", new String[] { "用户消息", "系统消息" },
				new Fragment[] { new NewsFragment(), new SystemNewFragment() }, null);
	}
}
