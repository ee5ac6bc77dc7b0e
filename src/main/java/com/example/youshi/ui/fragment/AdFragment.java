/*
 * Shows one ad image and opens a detail screen when it is tapped. The ad is handed in through
 * initContent before the view is built. onCreateView then loads its image from the API base URL
 * plus the ad's image path, or shows the splash drawable when no ad was set. The tap picks the
 * company or the message detail activity from the ad's type class.
 */
package com.example.youshi.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.Ad;
import com.example.youshi.ui.CompanyAdDetailActivity;
import com.example.youshi.ui.MessageAdDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class AdFragment extends Fragment {

	public ImageView mImageView;
	public Activity mContext;

	public Ad mAd;

	/**
	 * Must be called before onCreateView. The ad is kept only in this field and not in the
	 * arguments bundle, so a fragment the system recreates starts with mAd null and shows the
	 * fallback image.
	 */
	public void initContent(Ad n) {
		mAd = n;
	}

	public static AdFragment newInstance() {
		AdFragment fragment = new AdFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_layout_adversement,
				container, false);

		mImageView = (ImageView) v.findViewById(R.id.adversement_iv);
		
		if (mAd != null) {
			
			// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes
			// per pixel instead of four for ARGB_8888.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true).showImageForEmptyUri(R.drawable.global_ad)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// The URL is base_url with the trimmed image path appended, so leading or trailing
			// spaces in the path are dropped.
			YouShiApplication.imageLoader.displayImage(
					YouShiApplication.getInstance().getHttpApi().base_url
							+ mAd.getImg().trim(), mImageView, defaultOptions);
			
			mImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					// Type class 1 opens the company detail with company_id. Every other value
					// opens the message detail and passes the ad's info id under message_id.
					if(mAd.getTypeClass() == 1)
					{
						Intent intent = new Intent();
						intent.putExtra("company_id", mAd.getCompany_id());
						intent.setClass(mContext, CompanyAdDetailActivity.class);
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent();
						intent.putExtra("message_id", mAd.getInfo_id());
						intent.setClass(mContext, MessageAdDetailActivity.class);	
						startActivity(intent);
					}
				}
			});

		} else {
			// With no ad, no click listener is attached, so tapping the splash image does nothing.
			mImageView.setImageResource(R.drawable.splash_bg);
		}
	
		
		
		return v;
	}

}
