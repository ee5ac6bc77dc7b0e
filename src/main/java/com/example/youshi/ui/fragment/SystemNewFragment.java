/*
 * Shows system messages as a paged list, 20 per page. initWork loads page 1 and replaces the list;
 * pulling from the end runs addMoreData, which appends the next page. Both share page_num and
 * have_next, and pulling stops once have_next is 0. Tapping a row adds the message id to a stored
 * string of read ids, then opens the message's detail screen.
 */
package com.example.youshi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.SystemNew;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetSystemNewRes;
import com.example.youshi.ui.personal.SystemNewDetailActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.PreferencesUtils;
import com.example.youshi.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SystemNewFragment extends Fragment
{
    public Context mContext;
    private List<SystemNew> mSystemNewList;
    private ContactNewAdapter mContactNewAdapter;
    public PullToRefreshListView mPullToRefreshListView;
    private ThreadManager mThreadManager;
    /**
     * page_num is the next page to request and have_next is the response flag, where 0 means no
     * further pages.
     */
    private int have_next, page_num, page_size;
    private PreferencesUtils mPreferencesUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Uses the same layout and list id as the company list screen.
        View v = inflater.inflate(R.layout.fragment_company_list, container, false);
        mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.lv_company);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        init();

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so initObject can pass this Activity to
        // PreferencesUtils.
        mContext = getActivity();
    }

    public void init()
    {
        initObject();
        initView();
        initListen();
        initWork();
    }

    public void initObject()
    {
        // Built with the Activity stored in onCreate, which must therefore run first.
        mPreferencesUtils = new PreferencesUtils(mContext);
        mSystemNewList = new ArrayList<SystemNew>();
        mContactNewAdapter = new ContactNewAdapter();
        mThreadManager = new ThreadManager();
        // have_next starts at 0 and is set only when a page arrives.
        have_next = 0;
        page_num = 1;
        page_size = 20;
    }

    public void initView()
    {
        mPullToRefreshListView.setAdapter(mContactNewAdapter);
    }

    public void initListen()
    {
        // Row clicks use position i - 1 as the message index.
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Positions are offset by one for the list header; read message ids are stored joined by "&&&"
                String readIds = Utils.getSystemNew();
                // Example: reading ids 5 then 12 stores "5&&&12&&&", and opening 5 again leaves
                // the string unchanged. Whole ids are matched, so "15&&&" does not hold 5.
                if(!("&&&" + readIds).contains("&&&" + mSystemNewList.get(i - 1).getMsg_id() + "&&&"))
                    readIds += String.valueOf(mSystemNewList.get(i - 1).getMsg_id()) + "&&&";

                // The string is written back on every click, changed or not.
                Utils.setSystemNew(readIds);

                Intent localIntent = new Intent();

                // Sends the tapped message to the detail screen as the "systemNew" extra.
                localIntent.putExtra("systemNew", mSystemNewList.get(i - 1));
                localIntent.setClass(mContext, SystemNewDetailActivity.class);
                startActivity(localIntent);
            }
        });

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                addMoreData();
            }
        });
    }

    public void initWork()
    {
        // Resets paging and enables pulling again, since an earlier load may have disabled it.
        have_next = 0;
        page_num = 1;
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mThreadManager.startMultThread(getActivity(), new ThreadManager.ResultListen()
        {
            @Override
            public MyHttpResponse onThreadRunning()
            {
                // Requests the page in page_num at the fixed page size.
                return YouShiApplication.getInstance().getHttpApi()
                        .getSystemNew(page_num, page_size);
            }

            @Override
            public void returnSuccess(MyHttpResponse pHttpResponse)
            {
                GetSystemNewRes res = (GetSystemNewRes)pHttpResponse.retObject;
                have_next = res.have_next;
                // Example: page 1 succeeds and page_num becomes 2, ready for the first pull.
                page_num++;

                if(have_next == 0)
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

                // The first page replaces the list, so reloading does not duplicate messages.
                mSystemNewList = res.mSystemNewList;
                mContactNewAdapter.notifyDataSetChanged();
            }

            @Override
            public void returnError(MyHttpResponse pHttpResponse)
            {

            }

            @Override
            public void returnNull()
            {
                NotificationUtil.showNotification("网络异常");
            }
        });
    }

    /**
     * Runs only from the pull listener; it requests page page_num and appends the messages that
     * come back.
     */
    private void addMoreData()
    {
        mThreadManager.startMultThread(getActivity(), false, new ThreadManager.ResultListen()
        {
            @Override
            public MyHttpResponse onThreadRunning()
            {
                return YouShiApplication.getInstance().getHttpApi()
                        .getSystemNew(page_num, page_size);
            }

            @Override
            public void returnSuccess(MyHttpResponse pHttpResponse)
            {
                // The pull indicator is ended first, before the response is read.
                mPullToRefreshListView.onRefreshComplete();
                GetSystemNewRes res = (GetSystemNewRes)pHttpResponse.retObject;
                have_next = res.have_next;
                page_num++;

                if(have_next == 0)
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

                // Appends the new page: two full pages give 40 messages.
                mSystemNewList.addAll(res.mSystemNewList);
                mContactNewAdapter.notifyDataSetChanged();
            }

            @Override
            public void returnError(MyHttpResponse pHttpResponse)
            {
                // On error page_num is unchanged, so the next pull retries the same page.
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void returnNull()
            {
                NotificationUtil.showNotification("网络异常");
                // Every failure path ends the pull indicator, as success does.
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * Builds one row per message; getItem and getItemId both return the position.
     */
    private class ContactNewAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mSystemNewList.size();
        }

        @Override
        public Object getItem(int i)
        {
            return i;
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            ViewHolder holder;
            // A row is inflated only when none is recycled; its two text views are kept in a
            // ViewHolder tag.
            if(view == null)
            {
                view = View.inflate(mContext, R.layout.item_system_new, null);
                holder = new ViewHolder();
                holder.mTitleTv = (TextView)view.findViewById(R.id.tv_title);
                holder.mTimeTv = (TextView)view.findViewById(R.id.tv_time);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)view.getTag();
            }

            // Each row shows the message title and its time text.
            holder.mTitleTv.setText(mSystemNewList.get(i).getTitle());
            holder.mTimeTv.setText(mSystemNewList.get(i).getTm());

            return view;
        }

        public class ViewHolder
        {
            public TextView mTitleTv;
            public TextView mTimeTv;
        }
    }
}
