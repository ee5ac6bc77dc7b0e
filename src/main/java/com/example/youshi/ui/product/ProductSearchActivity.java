/*
 * Searches products as the user types and shows matching products in a grid that loads more pages
 * when pulled from its end. Each text edit posts a delayed message to mSearchHandler, so doSearch
 * runs only after 500 ms without another edit. doSearch stores the query in mKey, and getData
 * fetches page 1 through ThreadManager and fills mSearchList, which SearchAdapter draws. Pulling
 * from the end calls addMoreData, which requests page_num for the same query and appends the
 * results. Both loaders share page_num and have_next: each successful page increments page_num,
 * and a have_next of 0 turns pulling off.
 */
package com.example.youshi.ui.product;

import android.content.Context;
import android.content.Intent;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.Product;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.ProductSearchRes;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshGridView;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchActivity extends MyBaseActivity
{
	/**
	 * Reads straight from the list passed in, which is mSearchList, so changes made to that list
	 * show after notifyDataSetChanged without passing the list again.
	 */
	public class SearchAdapter extends BaseAdapter
	{
		private List<Product> list;
		public class ViewHolder
		{
			public ImageView localImageView;
			public TextView localTextView;
		} 
		public SearchAdapter(List<Product> list)
		{    
			super();  
			this.list = list;	
		}
		@Override
		public int getCount()
		{
			// A null list counts as zero cells rather than failing.
			return list != null ? list.size() : 0;
		}
		@Override
		public Object getItem(int position)
		{	
			return null;
		}
		@Override
		public long getItemId(int position)
		{	
			return 0;
		}
		@Override
		public View getView(final int position, View view, ViewGroup container)
		{
			// Recycled cells keep their looked-up child views in the tag, so findViewById runs
			// only when a cell is first inflated.
			ViewHolder holder = null;
			if(view == null)
			{
				view = View.inflate(ProductSearchActivity.this, R.layout.item_product_gv, null);
				holder = new ViewHolder();
				holder.localImageView = (ImageView)view.findViewById(R.id.dish_picture);
				holder.localTextView = (TextView)view.findViewById(R.id.product_name);
				view.setTag(holder);
			} 
			else
			{
				holder = (ViewHolder)view.getTag();
			}
			ViewGroup.LayoutParams localLayoutParams = holder.localImageView.getLayoutParams();
			// Sizes the picture to half the screen width minus 15, at an aspect ratio of 1.28 to
			// 1; with SCREEN_WIDTH 720 the width is 345 and the height is (int)(345 / 1.28) = 269.
			localLayoutParams.width = YouShiApplication.SCREEN_WIDTH / 2 - 15;
			localLayoutParams.height = (int)(localLayoutParams.width/1.28);
			holder.localTextView.setText(list.get(position).getName());
			// The picture URL is the API base_url followed by the product's img path, with
			// surrounding whitespace trimmed.
			YouShiApplication.imageLoader.displayImage(YouShiApplication.getInstance().getHttpApi().base_url + list.get(position).getImg().trim(), holder.localImageView, YouShiApplication.defaultOptions);
			
			return view;
		}
	}
	protected EditText mEtContent;
	private View mBtnClearContent;
	/**
	 * Receives the delayed message posted by afterTextChanged; msg.obj carries the query text as
	 * it was when the message was posted.
	 */
	private Handler mSearchHandler = new Handler()
			{

				@Override
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					String key = (String)msg.obj;
					doSearch(key);
				}
				
			};
	private GridView mLvSearch;
	private List<Product> mSearchList;
	private SearchAdapter mSearchAdapter;
	private Button mFinishBtn;
	/**
	 * page_num is the next page to request, page_size the items per page, and have_next the
	 * server's flag saying whether another page exists.
	 */
	private int page_num;
	private int page_size;
	private int have_next;
	private ThreadManager mThreadManager;
	private PullToRefreshGridView mPullToRefreshGridView;
	private View mTvNoData;
	private ProgressBar mProgressBar;
	/**
	 * The latest query; addMoreData compares against this reference to detect that a newer search
	 * has started.
	 */
	private String mKey;
	private ArrayList<Product> mDataList;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_product_search);
		init();
		
		super.onCreate(savedInstanceState);
	}
	
	public void onClick_Event(View view)
	{
		Intent intent = new Intent();
		switch (view.getId())
		{
            case R.id.btn_clear_content:
            	// Clearing the text triggers afterTextChanged with length 0, which cancels any
            	// pending search and hides the clear button.
            	mEtContent.setText("");
            	break;
            case R.id.btn_clear:
				InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
				 finish();
				break;
			default:
				break;
		}
	}
	
	private void init()
	{
		initObject();
		initView();
		initListener();
	}

	private void	initObject()
	{
		mThreadManager = new ThreadManager();
		mSearchList = new ArrayList<Product>();
		have_next = 0;
		// Paging starts at 1 with 20 items per page; getData resets page_num and have_next again
		// for every new query.
		page_num = 1;
		page_size = 20;
	}

	private void initView()
	{
		mSearchList = new ArrayList<Product>();
		mTvNoData = findViewById(R.id.tv_no_data);
		mEtContent = (EditText)findViewById(R.id.search_content);
		mBtnClearContent = findViewById(R.id.btn_clear_content);
		mProgressBar = (ProgressBar)findViewById(R.id.pb);
		mPullToRefreshGridView = (PullToRefreshGridView)findViewById(R.id.lv_search);
		// Pull-to-load stays off until a search succeeds with more pages.
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		mLvSearch = mPullToRefreshGridView.getRefreshableView();
		mSearchAdapter = new SearchAdapter(mSearchList);
		mFinishBtn = (Button)findViewById(R.id.btn_clear);
		mLvSearch.setAdapter(mSearchAdapter);
	}
	
	private void initListener()
	{
		mFinishBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		mEtContent.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{	
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Debounce: search only after 500 ms without further typing
				mSearchHandler.removeMessages(0);
				// Typing "a" then "b" within 500 ms posts a search for "a", removes it, and posts
				// "ab", so only "ab" is searched. Empty text cancels the pending search and leaves
				// the current results shown.
				if(s.length() > 0)
				{
					mBtnClearContent.setVisibility(View.VISIBLE);
				
					Message msg = mSearchHandler.obtainMessage();
					msg.what = 0;
					msg.obj = s.toString();
					mSearchHandler.sendMessageDelayed(msg, 500);
					
				} else
				{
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
				InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(parent.getWindowToken(), 0); // 强制隐藏键盘
				// The position maps directly to mSearchList because the adapter draws that same
				// list.
				Product p = mSearchList.get(position);
				Intent intent = new Intent();
				intent.putExtra("product_id", p.getId());
				intent.setClass(ProductSearchActivity.this, ProductDetailActivity.class);
				startActivity(intent);
			}
		});
		
	
		
		mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>()
				{
					
					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView)
					{
						addMoreData();
					}
					
				});
	}
	
	private void doSearch(String key)
	{
		mKey = key;
		mSearchList.clear();
		getData(key);
	}
	
	
/**
 * Resets paging to page 1, re-enables pulling from the end, and shows only the progress bar while
 * the request runs.
 */
private void getData(final String key)
{
	have_next = 0;
	page_num = 1;
	mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	mTvNoData.setVisibility(View.GONE);
	mPullToRefreshGridView.setVisibility(View.GONE);
	mProgressBar.setVisibility(View.VISIBLE);
	mSearchList.clear();
	mThreadManager.startMultThread(ProductSearchActivity.this, false, new ThreadManager.ResultListen()
	{
		
		@Override
		public MyHttpResponse onThreadRunning()
		{
			// Reads page_num when the worker runs, which is 1 for a new query.
			return YouShiApplication.getInstance().getHttpApi().searchProduct(key, page_num, page_size);
		}
		
		@Override
		public void returnSuccess(MyHttpResponse obj)
		{
			ProductSearchRes searchRes = (ProductSearchRes)obj.retObject;
			have_next = searchRes.have_next;
			// After page 1 arrives, page_num becomes 2, so the next pull requests page 2.
			page_num ++;
			if(have_next == 0)
			{
				mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			mSearchList.addAll(searchRes.mProductList);
			mSearchAdapter.notifyDataSetChanged();
			// An empty result shows the no-data view, and the grid is still made visible.
			if(mSearchList.isEmpty())
			{
				mTvNoData.setVisibility(View.VISIBLE);
			}
			mPullToRefreshGridView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}
		
		@Override
		public void returnError(MyHttpResponse obj)
		{
			// The grid stays hidden here because getData set it to GONE before the request.
			mTvNoData.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}
		
		@Override
		public void returnNull()
		{
			NotificationUtil.showNotification("网络异常");
			mTvNoData.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}
	});
	

}

private void addMoreData()
{
	// Captures the query at request time so that returnSuccess can tell whether a newer search
	// replaced it in the meantime.
	final String key = mKey;
	mThreadManager.startMultThread(ProductSearchActivity.this, false, new ThreadManager.ResultListen()
	{
		
		@Override
		public MyHttpResponse onThreadRunning()
		{
			return YouShiApplication.getInstance().getHttpApi().searchProduct(key, page_num, page_size);
		}
		
		@Override
		public void returnSuccess(MyHttpResponse obj)
		{
			// A page of an earlier search is dropped; each search sets a new mKey object.
			if(key != mKey)
			{
				mPullToRefreshGridView.onRefreshComplete();
				return;
			}
			ProductSearchRes searchRes = (ProductSearchRes)obj.retObject;
			have_next = searchRes.have_next;
			page_num ++;
			// onRefreshComplete is called on every outcome so the pull indicator always ends.
			mPullToRefreshGridView.onRefreshComplete();
			if(have_next == 0)
			{
				mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			mSearchList.addAll(searchRes.mProductList);
			mSearchAdapter.notifyDataSetChanged();
			mPullToRefreshGridView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void returnError(MyHttpResponse obj)
		{
			mPullToRefreshGridView.onRefreshComplete();
		}
		
		@Override
		public void returnNull()
		{
			NotificationUtil.showNotification("网络异常");
			mPullToRefreshGridView.onRefreshComplete();
		}
	});
	

}

	
}
