package com.example.youshi.ui.company;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.youshi.ui.TitlePagerActivity;
import com.example.youshi.ui.fragment.NearbyCompanyFragment;
import com.example.youshi.ui.fragment.RecommendCompanyFragment;

/**
 * Lists the companies of one category on two pages (recommended, nearby). Started by
 * CompanyActivity with "category_id" and "category_name".
 */
public class CompanyListActivity extends TitlePagerActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Bundle localBundle = new Bundle();
		localBundle.putInt("category_id", getIntent().getIntExtra("category_id", 0));
		initPages(savedInstanceState, getIntent().getStringExtra("category_name"), new String[] { "推荐企业", "附近企业" },
				new Fragment[] { new RecommendCompanyFragment(), new NearbyCompanyFragment() }, localBundle);
	}
}
