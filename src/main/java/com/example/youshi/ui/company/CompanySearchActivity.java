/*
 * Searches companies as the user types and lists the results with paging. Text changes are
 * debounced through mSearchHandler, which calls doSearch; doSearch stores the key in mKey and
 * getData fetches page 1, replacing the list that SearchAdapter shows. Pulling at the list end
 * calls addMoreData, which appends the next page until the server reports no more. Each request
 * carries the user's current location, and page-load results for a key that is no longer mKey are
 * dropped. Each row offers a map route, a dial button and a tap through to CompanyDetailActivity,
 * using listeners rebound to the row's position each time the row is drawn.
 */
package com.example.youshi.ui.company;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.Company;
import com.example.youshi.bean.LocationInfo;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.CompanySearchRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.LocationNavManager;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanySearchActivity extends MyBaseActivity {
	protected EditText mEtContent;
	private View mBtnClearContent;
	private View mTvNoData;
	private Button mFinishBtn;
	private SearchAdapter mSearchAdapter;
	private ListView mLvSearch;
	private PullToRefreshListView mPullToRefreshListView;
	private ProgressBar mProgressBar;

	/**
	 * Next page to request; starts at 1 and grows by one after each successful page.
	 */
	private int page_num;
	private int page_size;
	/**
	 * Server flag from the last response; 0 means no further page, which switches pulling off.
	 */
	private int have_next;
	/**
	 * Rows shown by SearchAdapter; replaced by the first page's list and then extended by later
	 * pages.
	 */
	private List<Company> mSearchList;
	private ArrayList<Company> mDataList;
	private ThreadManager mThreadManager;

	private String mKey;

	// Runs the search once typing has paused
	private Handler mSearchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj holds the text as it stood when the message was posted.
			doSearch((String) msg.obj);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_search);
		init();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Clearing the text fires afterTextChanged, which cancels any pending search and hides the
	 * clear button.
	 */
	public void onClick_Event(View view) {

		Intent localIntent = new Intent();
		switch (view.getId()) {
		case R.id.btn_clear_content:
			mEtContent.setText("");
			break;
		case R.id.btn_clear:
			// The keyboard is hidden before finishing so it does not stay open over the previous
			// screen.
			InputMethodManager im = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(view.getWindowToken(), 0); 
			finish();
			break;
		}

	}

	private void init() {
		initObject();
		initView();
		initListener();
	}

	private void initObject() {
		mThreadManager = new ThreadManager();
		mSearchList = new ArrayList<Company>();
		page_num = 1;
		// Twenty companies per requested page.
		page_size = 20;
	}

	private void initView() {
		mTvNoData = findViewById(R.id.tv_no_data);
		mEtContent = (EditText) findViewById(R.id.search_content);
		mBtnClearContent = findViewById(R.id.btn_clear_content);
		mProgressBar = (ProgressBar) findViewById(R.id.pb);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_search);
		// Nothing to pull before a search.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mLvSearch = mPullToRefreshListView.getRefreshableView();
		mSearchAdapter = new SearchAdapter();
		mFinishBtn = (Button) findViewById(R.id.btn_clear);
		mLvSearch.setAdapter(mSearchAdapter);
	}

	private void initListener() {
		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mEtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence pContent, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any pending search is cancelled first, so typing "a" then "ab" within 500 ms
				// searches only "ab"; emptying the field cancels without searching.
				mSearchHandler.removeMessages(0);
				if (s.length() > 0) {
					mBtnClearContent.setVisibility(View.VISIBLE);
					Message message = mSearchHandler.obtainMessage();
					message.what = 0;
					message.obj = s.toString();
					mSearchHandler.sendMessageDelayed(message, 500);
				} else {
					mBtnClearContent.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		mLvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				InputMethodManager im = (InputMethodManager)CompanySearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(parent.getWindowToken(), 0); 
				// position counts the pull-to-refresh header row
				Company localCompany = mSearchList.get(position-1);
				Intent intent = new Intent();
				intent.putExtra("company", localCompany);
				intent.setClass(CompanySearchActivity.this, CompanyDetailActivity.class);
				startActivity(intent);
			}
			
		});
		
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Only reachable once getData has set PULL_FROM_END and have_next was not
						// 0.
						addMoreData();
					}
				});
	}

	



	
	private void getData(final String key)
	{
		
		// A new search restarts paging at page 1 and shows only the progress bar until a result
		// arrives.
		have_next = 0;
		page_num = 1;
		// Pulling now comes from the end so it fetches the next page. Before any search pulling
		// is off.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mTvNoData.setVisibility(View.GONE);
		mPullToRefreshListView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mSearchList.clear();
		
		mThreadManager.startMultThread(this, false,
				new ThreadManager.ResultListen() {

					@Override
					public MyHttpResponse onThreadRunning() {
						// page_num is read when the request runs, so it is 1 here for a fresh
						// search.
						return YouShiApplication.getInstance().getHttpApi()
								.searchCompany(key, page_num, page_size,YouShiApplication.mLocationInfo.getLat(), YouShiApplication.mLocationInfo.getLon());
					}

					@Override
					public void returnSuccess(MyHttpResponse pHttpResponse) {
						// A newer search has started (each search's mKey is a new String), so this
						// late answer is dropped; the same holds for the two callbacks below.
						if (key != mKey) {
							return;
						}
						CompanySearchRes searchRes = (CompanySearchRes) pHttpResponse.retObject;
						have_next = searchRes.have_next;
						// After page 1 succeeds page_num becomes 2, so the next pull asks for page
						// 2.
						page_num++;
						if (have_next == 0) {
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						// The list is swapped for the response's list rather than copied, so later
						// pages are appended to that list.
						mSearchList = searchRes.mCompanyList;
						mSearchAdapter.notifyDataSetChanged();
						mPullToRefreshListView.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void returnError(MyHttpResponse pHttpResponse) {
						if (key != mKey) {
							return;
						}
						mTvNoData.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void returnNull() {
						if (key != mKey) {
							return;
						}
						NotificationUtil.showNotification("网络异常");
						mTvNoData.setVisibility(View.VISIBLE);
						mProgressBar.setVisibility(View.GONE);
					}
				});
	
	
	}
	
	private void addMoreData()
	{
		// The page belongs to the search current now.
		final String key = mKey;
		mThreadManager.startMultThread(this, false,
				new ThreadManager.ResultListen() {

					@Override
					public MyHttpResponse onThreadRunning() {
						return YouShiApplication.getInstance().getHttpApi()
								.searchCompany(key, page_num, page_size,YouShiApplication.mLocationInfo.getLat(), YouShiApplication.mLocationInfo.getLon());
					}

					@Override
					public void returnSuccess(MyHttpResponse pHttpResponse) {
						// A newer search has started since; its pages are not this one's.
						if (key != mKey) {
							mPullToRefreshListView.onRefreshComplete();
							return;
						}
						CompanySearchRes searchRes = (CompanySearchRes) pHttpResponse.retObject;
						have_next = searchRes.have_next;
						page_num++;
						
						// The refresh indicator is stopped on every path so the list does not stay
						// in its loading state.
						mPullToRefreshListView.onRefreshComplete();
						
						if (have_next == 0) {
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
				
						// New rows are added after the existing ones; with 20 per page, a second
						// page makes rows 21 to 40.
						mSearchList.addAll(searchRes.mCompanyList);
						mSearchAdapter.notifyDataSetChanged();
					}

					@Override
					public void returnError(MyHttpResponse pHttpResponse) {
						// Failures only stop the indicator; page_num is unchanged, so the next
						// pull asks for the same page again.
						mPullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void returnNull() {
						NotificationUtil.showNotification("网络异常");
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	private void doSearch(String filter) {
		mKey=filter;
		// Clears the old rows before getData, which clears them again and starts the request.
		mSearchList.clear();
		getData(mKey);
	}

	public class SearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The list view counts only these rows; the pull-to-refresh header is added outside
			// the adapter.
			return mSearchList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder localViewHolder;
			if (convertView == null) {
				// A new row builds its holder, with one listener of each kind, once; recycled rows
				// reuse both.
				convertView = View.inflate(CompanySearchActivity.this,R.layout.item_product_company, null);
				localViewHolder = new ViewHolder();
				localViewHolder.localFlagIv = (ImageView) convertView
						.findViewById(R.id.iv_flag);
				localViewHolder.localImageView = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				localViewHolder.localCompanyTv = (TextView) convertView
						.findViewById(R.id.tv_company_name);
				localViewHolder.localIntroduceTv = (TextView) convertView
						.findViewById(R.id.tv_intro2);
				localViewHolder.localDistanceTV= (TextView) convertView
						.findViewById(R.id.tv_distance);
				localViewHolder.mapBtn= (Button) convertView.findViewById(R.id.btn_map);
				localViewHolder.telBtn= (Button) convertView.findViewById(R.id.btn_tel);
				localViewHolder.mBtnMapClickListen=new BtnMapClickListen();
				localViewHolder.mBtnCallClickListen=new BtnCallClickListen();
				localViewHolder.mItemOnClickListener=new ItemOnClickListener();
				convertView.setTag(localViewHolder);
			} else {
				localViewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Push flag 1 shows the promotion badge; any other value hides it, which also resets a
			// recycled row that showed it.
			if (mSearchList.get(position).getPush_flag()==1) {
				localViewHolder.localFlagIv.setVisibility(View.VISIBLE);
				localViewHolder.localFlagIv.setImageResource(R.drawable.tuiguang_flag);
			} else {
				localViewHolder.localFlagIv.setVisibility(View.GONE);
			}
			
			localViewHolder.localCompanyTv.setText(mSearchList.get(position).getName());
			localViewHolder.localIntroduceTv.setText(mSearchList.get(position).getIntro2());
			
			localViewHolder.localDistanceTV.setText("距离:"+mSearchList.get(position).getDistance()+"km");
			// getInstance rebinds the row's listener to this position and returns it, so a
			// recycled row acts on its current company.
			localViewHolder.mapBtn.setOnClickListener(localViewHolder.mBtnMapClickListen.getInstance(position));
			localViewHolder.telBtn.setOnClickListener(localViewHolder.mBtnCallClickListen.getInstance(position));
			convertView.setOnClickListener(localViewHolder.mItemOnClickListener.getInstance(position));
			// The default picture is set first so a recycled row does not show its previous image
			// while the new one loads.
			localViewHolder.localImageView.setImageResource(R.drawable.default_pic);
			// The image address is the API base_url joined with the company's trimmed image path.
			YouShiApplication.imageLoader.displayImage(YouShiApplication.getInstance().getHttpApi().base_url + mSearchList.get(position).getImg().trim(),
					localViewHolder.localImageView, YouShiApplication.defaultOptions);
			return convertView;
		}
		
		public class ViewHolder
		{
			public ImageView localFlagIv;
			public ImageView localImageView;
			public TextView localCompanyTv;
			public TextView localIntroduceTv;
			public TextView localDistanceTV;
			public Button mapBtn;
			public Button telBtn;
			public BtnMapClickListen mBtnMapClickListen;
			public BtnCallClickListen mBtnCallClickListen;
			public ItemOnClickListener mItemOnClickListener;
		}

	}
	
	private class ItemOnClickListener implements View.OnClickListener
	{

		/**
		 * Row index into mSearchList, overwritten by getInstance each time the row is drawn.
		 */
		private int localPosition;
		
		public ItemOnClickListener()
		{
		}
		
		public  ItemOnClickListener getInstance(int pPosition)
		{
			localPosition=pPosition;
			return this;
		}
		
		
		@Override
		public void onClick(View view)
		{
			InputMethodManager im = (InputMethodManager)CompanySearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(view.getWindowToken(), 0); 
			Intent localIntent = new Intent();
			// Adapter positions start at the first result, so no header offset is subtracted here.
			localIntent.putExtra("company", mSearchList
					.get(localPosition));
			localIntent.setClass(CompanySearchActivity.this,
					CompanyDetailActivity.class);
			startActivity(localIntent);
		}
		
	}
	
	public class BtnMapClickListen implements View.OnClickListener
	{
		private int localPosition;

		public BtnMapClickListen getInstance(int pPosition)
		{
			localPosition = pPosition;
			return this;
		}

		@Override
		public void onClick(View view)
		{
			// Fallback destination when the company has no coordinates
			LocationInfo location=new LocationInfo(118.438785, 24.712183);
			// The company's coordinates replace the fallback only when both are nonzero; lat 0
			// with any lon keeps the fallback.
			if (mSearchList.get(localPosition).getLat()!=0.0&&mSearchList.get(localPosition).getLon()!=0.0)
			{
				location.setLat(mSearchList.get(localPosition).getLat());
				location.setLon(mSearchList.get(localPosition).getLon());
			}
		
			// The route runs from the app's stored current location to the chosen destination.
			LocationNavManager.getInstance().calculateRoute(CompanySearchActivity.this, YouShiApplication.mLocationInfo, location);
		}
	}

	public class BtnCallClickListen implements View.OnClickListener
	{
		private int localPosition;
		
	
		
		public  BtnCallClickListen getInstance(int pPosition)
		{
			localPosition=pPosition;
			return this;
		}

		@Override
		public void onClick(View view)
		{
			// ACTION_DIAL opens the dialer with the company's number filled in; the user still
			// places the call.
			Uri uri = Uri.parse(String.format("tel:%s", mSearchList.get(localPosition).getTel().toString()));
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL,uri);
			startActivity(phoneIntent);
		}
	}

}
