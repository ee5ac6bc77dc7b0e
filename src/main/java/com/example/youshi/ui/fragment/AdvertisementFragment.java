/*
 * Displays an advertisement image and, when a detail URL is set, opens that URL in a web activity
 * on tap. onCreateView reads the image URL, detail URL and title from fields and loads the image
 * through the shared application image loader with this fragment's display options.
 * onSaveInstanceState writes the three strings to the bundle under keys that match their field
 * names.
 */
package com.example.youshi.ui.fragment;

import android.content.Context;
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
import com.example.youshi.bean.Advertisement;
import com.example.youshi.ui.AdversementWebActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

public final class AdvertisementFragment extends Fragment {

	private ImageView imageView;
	private File image;
	private String mAdDetailUrl, mAdTitle;
	private Context mContext;

	private String url;//广告图片地址
	
	
	private Advertisement mAd;
	
	/**
	 * Default options: memory and disk caching, RGB_565 bitmaps, and splash_bg whenever the image
	 * URL is null or empty.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true).showImageForEmptyUri(R.drawable.splash_bg)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	
	/**
	 * Replacing the options affects only images that a later onCreateView loads; an image already
	 * shown keeps its old options.
	 */
	public void setDefaultOptions(DisplayImageOptions defaultOptions) {
		this.defaultOptions = defaultOptions;
	}

	public DisplayImageOptions getDefaultOptions() {
		return this.defaultOptions;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mAdDetailUrl != null && mAdTitle != null) {
			
			if(url != null)
			{
			}
			else
			{
				
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_layout_adversement,
				container, false);

		imageView = (ImageView) view.findViewById(R.id.adversement_iv);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty detail URL makes the tap a no-op. Otherwise the URL and title go
				// to the web activity as the mUrl and title extras.
				if (mAdDetailUrl != null && mAdDetailUrl.length() != 0) {
					Intent intent = new Intent(mContext,
							AdversementWebActivity.class);
					intent.putExtra("mUrl", mAdDetailUrl);
					intent.putExtra("title", mAdTitle);
					startActivity(intent);
				}
			}
		});
		
		// The listener is attached before the load starts, so the image is tappable even while it
		// is still loading or showing the fallback.
		YouShiApplication.imageLoader.displayImage(url, imageView, defaultOptions);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys match the field names: mAdDetailUrl, mAdTitle and url.
		outState.putString("mAdDetailUrl", mAdDetailUrl);
		outState.putString("mAdTitle", mAdTitle);
		outState.putString("url", url);
		super.onSaveInstanceState(outState);
	}
}
