/*
 * Shows up to seven ads from a supplied list in seven fixed image slots and opens the matching
 * detail screen when a filled slot is tapped. initContent must set a non-null list before
 * onCreateView. onCreateView finds the seven views and runs init to load the images and attach the
 * click handlers. AdLength, the number of filled slots, is computed once in initView and read by
 * every handler, so slots beyond it stay empty and ignore taps. Each handler opens the company ad
 * screen for typeClass 1 and the message ad screen otherwise.
 */
package com.example.youshi.ui.fragment;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class HostFragmentB extends Fragment {

	public  Context mContext;
	
	public ImageView mIvZero;
	public ImageView mIvOne;
	public ImageView mIvTwo;
	public ImageView mIvThree;
	public ImageView mIvFour;
	public ImageView mIvFive;
	public ImageView mIvSix;

	public List<Ad> mAdList;
	
	/**
	 * Number of slots holding an ad: the list size capped at 7, set in initView. Example: 3 ads
	 * give 3, so only iv_0 to iv_2 load images and respond to taps.
	 */
	public int AdLength;

	public static HostFragmentB newInstance() {

		return new HostFragmentB();

	}

	public void initContent(List<Ad> pList) {

		this.mAdList = pList;
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
			Bundle pSavedInstanceState) {

		View localView = pInflater.inflate(R.layout.fragment_main_one, pContainer, false);
		
		mIvZero = (ImageView) localView.findViewById(R.id.iv_0);
		mIvOne = (ImageView) localView.findViewById(R.id.iv_1);
		mIvTwo = (ImageView) localView.findViewById(R.id.iv_2);
		mIvThree = (ImageView) localView.findViewById(R.id.iv_3);
		mIvFour = (ImageView) localView.findViewById(R.id.iv_4);
		mIvFive = (ImageView) localView.findViewById(R.id.iv_5);
		mIvSix = (ImageView) localView.findViewById(R.id.iv_6);
		
		// init runs after every findViewById above because initView and initListen use all seven
		// fields.
		init();
		return localView;
	}

	public void init() {

		initObject();

		initView();

		initListen();

	}

	public void initObject() {

	}

	public void initView() {

		//图片组视图
		ArrayList<ImageView> localImageViews = new ArrayList<ImageView>();
		// The order of this list maps ad index i to slot iv_i.
		localImageViews.add(mIvZero);
		localImageViews.add(mIvOne);
		localImageViews.add(mIvTwo);
		localImageViews.add(mIvThree);
		localImageViews.add(mIvFour);
		localImageViews.add(mIvFive);
		localImageViews.add(mIvSix);
		
		this.AdLength = this.mAdList.size();//广告数量
		
		// There are only seven slots, so 10 ads become AdLength 7 and the ads after the seventh
		// are not shown.
		if (this.AdLength > 7) {
			
			AdLength = 7;
		}
		
		//显示图片
		for (int i = 0; i < this.AdLength; i++) {
			
			// Each slot's URL is the API base_url with the ad's trimmed img path.
			YouShiApplication.imageLoader.displayImage(YouShiApplication.getInstance().getHttpApi().base_url + this.mAdList.get(i).getImg().trim(), localImageViews.get(i));
		}
	}

	public void initListen() {

		// Each handler first checks that AdLength is greater than its slot index, so a tap on an
		// empty slot does nothing. The seven handlers differ only in that index.
		mIvZero.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View pV) {

				if(AdLength > 0){
					
					//广告分类为公司
					if (mAdList.get(0).getTypeClass() == 1) {
						
						//跳转公司广告详情界面
						Intent localIntent = new Intent();
						// Company ads send company_id to CompanyAdDetailActivity; other ads send
						// info_id under the key message_id to MessageAdDetailActivity.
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
				
			}
		});

		mIvOne.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View pV) {

				// Slot 1 acts only when at least two ads are shown, and uses the second ad.
				if(AdLength > 1){
					
					//广告分类为公司
					if (mAdList.get(1).getTypeClass() == 1) {
						
						//跳转公司广告详情界面
						Intent localIntent = new Intent();
						localIntent.putExtra("company_id", mAdList.get(1).getCompany_id());
						localIntent.setClass(mContext, CompanyAdDetailActivity.class);
						startActivity(localIntent);
						//信息
					}else{
						//跳转信息广告界面
						Intent localIntent = new Intent();
						localIntent.putExtra("message_id", mAdList.get(1).getInfo_id());
						localIntent.setClass(mContext, MessageAdDetailActivity.class);
						startActivity(localIntent);
					}
				}
				
			}
		});

		mIvTwo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View pV) {
				// Slot 2 needs at least three ads and uses the third.
				if(AdLength > 2){
					
					//广告分类为公司
					if (mAdList.get(2).getTypeClass() == 1) {
						
						//跳转公司广告详情界面
						Intent localIntent = new Intent();
						localIntent.putExtra("company_id", mAdList.get(2).getCompany_id());
						localIntent.setClass(mContext, CompanyAdDetailActivity.class);
						startActivity(localIntent);
						//信息
					}else{
						//跳转信息广告界面
						Intent localIntent = new Intent();
						localIntent.putExtra("message_id", mAdList.get(2).getInfo_id());
						localIntent.setClass(mContext, MessageAdDetailActivity.class);
						startActivity(localIntent);
					}
				}
				
			}
		});

		mIvThree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View pV) {
				// Slot 3 needs at least four ads and uses the fourth.
				if(AdLength > 3){
					
					//广告分类为公司
					if (mAdList.get(3).getTypeClass() == 1) {
						
						//跳转公司广告详情界面
						Intent localIntent = new Intent();
						localIntent.putExtra("company_id", mAdList.get(3).getCompany_id());
						localIntent.setClass(mContext, CompanyAdDetailActivity.class);
						startActivity(localIntent);
						//信息
					}else{
						//跳转信息广告界面
						Intent localIntent = new Intent();
						localIntent.putExtra("message_id", mAdList.get(3).getInfo_id());
						localIntent.setClass(mContext, MessageAdDetailActivity.class);
						startActivity(localIntent);
					}
				}
				
			}
		});

		mIvFour.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View pV) {
				// Slot 4 needs at least five ads and uses the fifth.
				if(AdLength > 4){

					//广告分类为公司
					if (mAdList.get(4).getTypeClass() == 1) {
						
						//跳转公司广告详情界面
						Intent localIntent = new Intent();
						localIntent.putExtra("company_id", mAdList.get(4).getCompany_id());
						localIntent.setClass(mContext, CompanyAdDetailActivity.class);
						startActivity(localIntent);
						//信息
					}else{
						//跳转信息广告界面
						Intent localIntent = new Intent();
						localIntent.putExtra("message_id", mAdList.get(4).getInfo_id());
						localIntent.setClass(mContext, MessageAdDetailActivity.class);
						startActivity(localIntent);
					}
				}
				
			}
		});

		mIvFive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View pV) {
				
				// Slot 5 needs at least six ads and uses the sixth.
				if(AdLength > 5){
					
					//广告分类为公司
					if (mAdList.get(5).getTypeClass() == 1) {
						
						//跳转公司广告详情界面
						Intent localIntent = new Intent();
						localIntent.putExtra("company_id", mAdList.get(5).getCompany_id());
						localIntent.setClass(mContext, CompanyAdDetailActivity.class);
						startActivity(localIntent);
						//信息
					}else{
						//跳转信息广告界面
						Intent localIntent = new Intent();
						localIntent.putExtra("message_id", mAdList.get(5).getInfo_id());
						localIntent.setClass(mContext, MessageAdDetailActivity.class);
						startActivity(localIntent);
					}
				}
			
			}
		});

		mIvSix.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View pV) {
				// Slot 6 needs all seven slots filled, which happens when the list holds seven or
				// more ads.
				if(AdLength > 6){

					//广告分类为公司
					if (mAdList.get(6).getTypeClass() == 1) {
						
						//跳转公司广告详情界面
						Intent localIntent = new Intent();
						localIntent.putExtra("company_id", mAdList.get(6).getCompany_id());
						localIntent.setClass(mContext, CompanyAdDetailActivity.class);
						startActivity(localIntent);
						//信息
					}else{
						//跳转信息广告界面
						Intent localIntent = new Intent();
						localIntent.putExtra("message_id", mAdList.get(6).getInfo_id());
						localIntent.setClass(mContext, MessageAdDetailActivity.class);
						startActivity(localIntent);
					}
				}
				
				}
		});

	}
	
	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		// mContext is captured here, before onCreateView, and the handlers use it as the source
		// for their explicit intents.
		super.onCreate(pSavedInstanceState);
		
		//上下文
		this.mContext = this.getActivity();
	}
}
