/*
 * Shows the current user's contact messages as a paged pull-to-refresh list, fetched by user id
 * through the application's HTTP API on a ThreadManager. After the views are found, init runs:
 * initWork loads page one and replaces mContactNewList, and each pull from the bottom runs
 * addMoreData to append the next page. Both loaders share page_num and have_next, and the adapter
 * always reads the mContactNewList field, so assigning or extending it and then notifying the
 * adapter updates the rows. Tapping a row opens the message detail screen for that message.
 */
package com.example.youshi.ui.fragment;

import android.app.Activity;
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
import com.example.youshi.bean.ContactNew;
import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetMyNewsRes;
import com.example.youshi.ui.personal.ContactMessageDetailActivity;
import com.example.youshi.ui.widget.pullview.PullToRefreshBase;
import com.example.youshi.ui.widget.pullview.PullToRefreshListView;
import com.example.youshi.util.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment{

    /**控件*/
    public PullToRefreshListView mPullToRefreshListView;
    public ListView mListView;

    /**数据*/
    private List<ContactNew> mContactNewList;
    /**
     * Taken from each response; 0 means no further page, which disables pulling.
     */
    private int have_next;
    /**
     * Page to request next: 1 for the first load, then one higher after each successful load.
     */
    private int page_num;
    private int page_size;

    /**管理类*/
    private ThreadManager mThreadManager;

    /**公共*/
    public Activity mContext;

    /**适配器*/
    private ContactNewAdapter mContactNewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_my_new,container,false);
        mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.pull_lv);
        // Only a starting value: initWork switches the list to pulling from the end.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView = mPullToRefreshListView.getRefreshableView();
        init();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Set before onCreateView, so init can hand it to ThreadManager and the adapter.
        mContext = getActivity();
    }

    /**
     * Objects are created before the adapter is attached, and the first load runs last.
     */
    public void init(){
        initObject();
        initView();
        initListen();
        initWork();
    }

    public void initObject(){
        mThreadManager = new ThreadManager();
        have_next = 0;
        page_num = 1;
        page_size = 20;
        mContactNewList = new ArrayList<ContactNew>();
        mContactNewAdapter = new ContactNewAdapter();
    }

    public void initView(){
        mListView.setAdapter(mContactNewAdapter);
    }

    public void initListen(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The click position is shifted down by one before indexing, so the first row maps
                // to entry 0 of the list.
                intent.putExtra("ContactNew",mContactNewList.get(position-1));
                intent.setClass(mContext, ContactMessageDetailActivity.class);
                startActivity(intent);
            }
        });
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each refresh gesture loads the next page and never reloads the first.
                addMoreData();
            }
        });
    }

    /**
     * Resets paging and the pull mode, so calling it again starts from page 1.
     */
    public void initWork(){
        have_next = 0;
        page_num = 1;
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mThreadManager.startMultThread(mContext, new ThreadManager.ResultListen() {
            @Override
            public MyHttpResponse onThreadRunning() {
                // The request is keyed by the stored user's id and the current page, 20 entries
                // per page.
                return YouShiApplication.getInstance().getHttpApi().getMyContactMessage(YouShiApplication.getInstance().mUseInfo.getId(),page_num,page_size);
            }

            @Override
            public void returnSuccess(MyHttpResponse httpResponse) {
                GetMyNewsRes res = (GetMyNewsRes)httpResponse.retObject;
                have_next = res.have_next;
                // Advances only after success, so a later pull asks for the following page.
                page_num++;
                if(have_next==0){
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                // Replaces the list; the adapter reads this field, so the notify call shows the
                // new entries.
                mContactNewList = res.mContentList;
                mContactNewAdapter.notifyDataSetChanged();
            }

            @Override
            public void returnError(MyHttpResponse httpResponse) {

            }

            @Override
            public void returnNull() {
                // A null response only shows a network-error notice and leaves the list unchanged.
                NotificationUtil.showNotification("网络异常");
            }
        });
    }

    private void addMoreData(){
        mThreadManager.startMultThread(mContext, false, new ThreadManager.ResultListen() {
            @Override
            public MyHttpResponse onThreadRunning() {
                return YouShiApplication.getInstance().getHttpApi().getMyContactMessage(YouShiApplication.getInstance().mUseInfo.getId(),page_num,page_size);
            }

            @Override
            public void returnSuccess(MyHttpResponse httpResponse) {
                // Ends the pull animation before the result is applied.
                mPullToRefreshListView.onRefreshComplete();
                GetMyNewsRes res= (GetMyNewsRes)httpResponse.retObject;
                have_next = res.have_next;
                page_num++;
                mPullToRefreshListView.onRefreshComplete();
                if(have_next==0){
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                // Appends in server order, so after pages 1 and 2 of 20 entries the list holds 40.
                mContactNewList.addAll(res.mContentList);
                mContactNewAdapter.notifyDataSetChanged();
            }

            @Override
            public void returnError(MyHttpResponse httpResponse) {
                // An error only ends the refresh indicator; page_num stays, so the next pull
                // retries the same page.
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void returnNull() {
                NotificationUtil.showNotification("网络异常");
                mPullToRefreshListView.onRefreshComplete();
            }

        });
    }

    private class ContactNewAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Logs the current size each time the list asks for the count.
            ReleaseManager.printLog("news",String.valueOf(mContactNewList.size()));
            return mContactNewList.size();
        }

        @Override
        public Object getItem(int position) {
            // Both getItem and getItemId return the position itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReleaseManager.printLog("news_getView",String.valueOf(position));
            ViewHolder viewHolder;
            // Only a new row inflates the layout; a recycled one takes its views from the tag.
            if(convertView==null){
                convertView = View.inflate(mContext, R.layout.item_my_news,null);
                viewHolder = new ViewHolder();
                viewHolder.mNameTv = (TextView)convertView.findViewById(R.id.tv_name);
                viewHolder.mMessageTv = (TextView)convertView.findViewById(R.id.tv_content);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // Prefixes the sender name, so a user named Li is shown as --Li.
            viewHolder.mNameTv.setText("--"+mContactNewList.get(position).getUser_name());
            viewHolder.mMessageTv.setText(mContactNewList.get(position).getContent());
            return convertView;
        }

        public class ViewHolder{
            public TextView mNameTv;
            public TextView mMessageTv;
        }
    }


}
