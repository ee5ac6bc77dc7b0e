package com.example.youshi.ui.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.example.youshi.ui.TitlePagerActivity;
import com.example.youshi.ui.fragment.MessageFragment;
import com.example.youshi.ui.fragment.ProductCompanyFragment;
import com.example.youshi.ui.fragment.ProductImageFragment;

/**
 * One product on three pages: its pictures, the companies offering it and the messages about it.
 * Started by ProductActivity and ProductSearchActivity with "product_id".
 */
public class ProductDetailActivity extends TitlePagerActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Bundle localBundle = new Bundle();
		localBundle.putInt("product_id", getIntent().getIntExtra("product_id", 0));
		initPages(savedInstanceState, "产品详情", new String[] { "图片", "企业", "资讯" },
				new Fragment[] { new ProductImageFragment(), new ProductCompanyFragment(), new MessageFragment() }, localBundle);
	}
}
