/*
 * Shows a company's profile text and its location on an AMap map view. The company comes either as
 * a serialized object in the arguments or, when that is absent, is fetched by its id on a
 * background thread through ThreadManager. Both paths end in afterView, which fills the text
 * views, hides empty website and email rows, turns the website into a blue clickable link and
 * places a labelled marker on the map. The MapView needs the fragment's lifecycle, so
 * onCreateView, onResume, onPause, onSaveInstanceState and onDestroy each pass their call on to
 * it.
 */
package com.example.youshi.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.Company;
import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetCompanyFromIdRes;
import com.example.youshi.util.Utils;

public class CompanyInformationFragment extends Fragment implements LocationSource{
	public TextView mCompanyTv;
	public TextView mContentTv;
	public TextView mContactTv;
	public TextView mTelTv;
	public TextView mWebSiteTv;
	public TextView mEmailTv;
	public TextView mAddrTv;
	public Activity mContext;
	public int mCompanyId;
	public ThreadManager mThreadManager;
	
	public Company mCompany;
	
	public View v;
	
	public LinearLayout mWebSiteLl, mEmailLl;

	@Override
	public void setArguments(Bundle bundle) {
	      super.setArguments(bundle);
	      // Both values are read as soon as arguments are set, so a null bundle throws here. A
	      // missing company leaves mCompany null, which sends initWork down the fetch path; a
	      // missing id reads as 0.
	      mCompany = (Company)bundle.getSerializable("company");
	      mCompanyId = bundle.getInt("company_id");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(
				R.layout.fragment_company_information, container, false);
		
		//显示company地图
		mapView= (MapView) v.findViewById(R.id.map);  
		// The saved state has to reach the map view's onCreate before the map is used; the later
		// lifecycle calls assume mapView was assigned here.
		mapView.onCreate(savedInstanceState);
		
		mCompanyTv = (TextView)v.findViewById(R.id.tv_company);
		mContentTv = (TextView)v.findViewById(R.id.tv_content);
		mContactTv = (TextView)v.findViewById(R.id.tv_contact);
		mTelTv = (TextView)v.findViewById(R.id.tv_tel);
		mWebSiteTv = (TextView)v.findViewById(R.id.tv_website);
		mEmailTv = (TextView)v.findViewById(R.id.tv_email);
		mAddrTv = (TextView)v.findViewById(R.id.tv_address);
		mWebSiteLl = (LinearLayout)v.findViewById(R.id.ll_website);
		mEmailLl = (LinearLayout)v.findViewById(R.id.ll_email);
		// init runs only after every view has been looked up, because its listeners and afterView
		// write to these fields.
		init();
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}
	
	/**
	 * The order matters: initObject creates the thread manager and context that initWork uses for
	 * the fetch, and initListen must run before initWork fills the phone text.
	 */
	public void init() {
		initObject();
		initView();
		initListen();
		initWork();
	}
	/**
	 * 设置成员变量
	 */
	public void initObject()
	{
		mThreadManager = new ThreadManager();
		mContext = getActivity();
	}
	/**
	 *为控件设置属性
	 */
	public void initView()
	{
		
	}
	/**
	 *初始化监听器
	 */
	public void initListen()
	{
		mTelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						
			      // Dials whatever text the phone view currently shows. ACTION_DIAL only opens the
			      // dialer with the number filled in and needs no call permission.
			      Uri uri = Uri.parse(String.format("tel:%s", mTelTv.getText().toString()));  
			      Intent intent = new Intent(Intent.ACTION_DIAL, uri);  
			      startActivity(intent); 			
			}
		});
	}
	/**
	 *初始化数据
	 */
	public void afterView()
	{
		// Precondition: mCompany is non-null. The location is computed first because setUpMap
		// reads it; the map is set up only when getMap returned a map.
		restaurantLocation = new LatLng(mCompany.getLat(),
				mCompany.getLon());
		if (aMap != null) {
			ReleaseManager.printLog("mCompany_fragment_setUpMap");
			setUpMap();
		}
		mCompanyTv.setText(mCompany.getName());
		mContentTv.setText(mCompany.getIntro());
		mContactTv.setText(mCompany.getContactor());
		mTelTv.setText(mCompany.getTel());
		
		// A website or email that Utils reports as empty hides its whole row instead of leaving a
		// blank label.
		if(Utils.IsEmptyString(mCompany.getWebsite()))
		{
			mWebSiteLl.setVisibility(View.GONE);
		}
		else
		{
			mWebSiteLl.setVisibility(View.VISIBLE);
			mWebSiteTv.setText(mCompany.getWebsite());
		}
	
		if(Utils.IsEmptyString(mCompany.getEmail()))
		{
			mEmailLl.setVisibility(View.GONE);
		}
		else
		{
			mEmailLl.setVisibility(View.VISIBLE);
			mEmailTv.setText(mCompany.getEmail());
		}
		
		mAddrTv.setText(mCompany.getAddr());
		
		
		// 没有网址时不设置链接
		if (mCompany.website != null && mCompany.website.length() > 0) {
			// This replaces the plain website text set above with the same string, now styled. The
			// URL span covers the whole string, from 0 to its length.
			SpannableString sp =new SpannableString(mCompany.website);
			// The link opens this company's own site.
			sp.setSpan(new URLSpan(mCompany.website), 0, mCompany.website.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			//前景去色（蓝色）  
			sp.setSpan(new ForegroundColorSpan(Color.BLUE), 0,mCompany.website.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mWebSiteTv.setText(sp);
			// Without this movement method the URLSpan is drawn but taps on it are not delivered.
			mWebSiteTv.setMovementMethod(LinkMovementMethod.getInstance()); 
		}
	}
	/**
	 *数据初始化
	 */
	public void initWork()
	{
		// The map handle is taken before either path, so afterView can call setUpMap whether the
		// company came from the arguments or from the server.
		aMap = mapView.getMap();
		if(mCompany != null)
		{
			ReleaseManager.printLog("mCompany_fragment");
			afterView();
		}
		else
		mThreadManager.startMultThread(mContext,
				new ThreadManager.ResultListen() {

					@Override
					public MyHttpResponse onThreadRunning() {
						return YouShiApplication.getInstance()
								.getHttpApi()
								.getCompanyDetailFromCompanyId(
										mCompanyId);
					}

					@Override
					public void returnSuccess(
							MyHttpResponse httpResponse) {
						// The response object is cast to GetCompanyFromIdRes. afterView touches
						// views, so this callback must run on the main thread.
						GetCompanyFromIdRes res = (GetCompanyFromIdRes) httpResponse.retObject;
						mCompany = res.mCompany;
						afterView();
					}

					// On an error or an empty result the views stay as inflated, with no company
					// data and no marker.
					@Override
					public void returnError(
							MyHttpResponse httpResponse) {

					}

					@Override
					public void returnNull() {

					}
				});
	}

	// 初始化地图
	private MapView mapView;
	// 餐厅的位置
	private LatLng restaurantLocation;
	// 高德地图
	private AMap aMap = null;

	// 地图位置标记（餐厅位置）
	private Marker restaurantMarker;
	private MarkerOptions markerOptions;

	/**
	 * Zoom level the camera animates to when it centres on the company.
	 */
	private float mZoom = 14;

	private void setUpMap() {
		ReleaseManager.printLog("setUpMap");
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		final UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setTiltGesturesEnabled(false);
		uiSettings.setCompassEnabled(true);
		uiSettings.setZoomControlsEnabled(true);
		uiSettings.setMyLocationButtonEnabled(false);
		ReleaseManager.printLog("lat", String.valueOf(restaurantLocation.latitude));
		ReleaseManager.printLog("lon", String.valueOf(restaurantLocation.longitude));

			// Centres on the company at zoom 14. The marker icon is a bitmap rendered from the
			// marker layout, and the anchor (0.5, 1) places the bottom centre of that bitmap on
			// the coordinate.
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
					restaurantLocation, mZoom));

			markerOptions = new MarkerOptions()
					.anchor(0.5f, 1)
					.position(restaurantLocation)
					.title("restaurant")
					.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(mCompany.getName(), ""))))
					.draggable(false);
			
			restaurantMarker = aMap.addMarker(markerOptions);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// 定位激活的时候调用

	}

	@Override
	public void deactivate() {
		// 停止定位的时候调用

	}
	
	public Bitmap getViewBitmap(View view) {  
        // Measuring with UNSPECIFIED lets the detached view take its natural size, and layout
        // applies that size. The drawing cache can only be built after both steps; the returned
        // bitmap comes from the view's drawing cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),  
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));  
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());  

        view.buildDrawingCache();  
        Bitmap bitmap = view.getDrawingCache();  

        return bitmap;  

   }
	
	/**
	 * Inflates the marker layout with no parent and writes the name into its title. The result is
	 * never attached to the screen and is only rendered by getViewBitmap.
	 */
	public View getView(String restaurantName, String restaurantAddr){
		View view = getActivity().getLayoutInflater().inflate(R.layout.marker, null);

        TextView text_title = (TextView) view.findViewById(R.id.marker_title);
        text_title.setText(restaurantName);
        
        return view;
	}

}
