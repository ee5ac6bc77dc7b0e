/*
 * Shows the first ad of a supplied list as one image and opens that ad's detail screen when
 * tapped. initContent must be given the list before onCreateView runs, since the view is built
 * from whatever mAdList holds then. A null or empty list shows a local splash image with no click
 * handler. Otherwise the image loads from the API base_url plus the ad's trimmed img path.
 */
package com.example.youshi.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.Ad;
import com.example.youshi.ui.CompanyAdDetailActivity;
import com.example.youshi.ui.MessageAdDetailActivity;

import java.util.List;

public class HostFragmentA extends Fragment {

	public Activity mContext;
	public ImageView mImageView;

	public List<Ad> mAdList;

	public static HostFragmentA newInstance() {

		HostFragmentA localFragment = new HostFragmentA();

		return localFragment;

	}

	public void initContent(List<Ad> pList) {

		this.mAdList = pList;
	}
	
	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		
		super.onCreate(pSavedInstanceState);
		
		// mContext is taken in onCreate, which the fragment lifecycle runs before onCreateView, so
		// the click handler has it when building intents.
		this.mContext = this.getActivity(); 
	}
	
	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
			Bundle pSavedInstanceState) {

		View localView = pInflater.inflate(R.layout.fragment_main_three, pContainer, false);
		mImageView = (ImageView) localView.findViewById(R.id.iv);
		
		if (mAdList == null || mAdList.size() <= 0) {

			mImageView.setImageResource(R.drawable.splash_bg);
		} else {

			YouShiApplication.imageLoader.displayImage(YouShiApplication.getInstance().getHttpApi().base_url + mAdList.get(0).getImg().trim(), mImageView);
			
			//跳转详情界面，需根据广告分类跳转到不同界面
			mImageView.setOnClickListener(new OnClickListener() {
				
				// A typeClass of 1 opens the company ad screen with company_id; any other value
				// opens the message ad screen with message_id.
				@Override
				public void onClick(View v) {
					
					//广告分类为公司
					if (mAdList.get(0).getTypeClass() == 1) {
						
						//跳转公司广告详情界面
						Intent localIntent = new Intent();
						localIntent.putExtra("company_id", mAdList.get(0).getCompany_id());
						localIntent.setClass(mContext, CompanyAdDetailActivity.class);
						startActivity(localIntent);
					//信息
					}else{
						//跳转信息广告界面
						Intent localIntent = new Intent();
						localIntent.putExtra("message_id", mAdList.get(0).getInfo_id());
						localIntent.setClass(mContext, MessageAdDetailActivity.class);
						startActivity(localIntent);
					}
				}
			});
		}
		
		

		return localView;
	}
	
}
