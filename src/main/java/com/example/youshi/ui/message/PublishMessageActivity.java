/*
 * Screen for writing and publishing a message: a title, body text, one category chosen from a
 * single-select grid, and pictures picked on a separate image-selection screen. Picked file paths
 * live in mImageUrlList, which always ends with an empty placeholder that the image grid shows as
 * the add cell; onActivityResult and the delete buttons edit that list and redraw the grid. On
 * publish, once the title and content pass the empty check, the listener compresses and uploads
 * each picked image and joins the returned addresses with "$$$". It sends them with the title,
 * content and selected category, and on success hands the category position back to the caller and
 * closes.
 */
package com.example.youshi.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.MessageCategory;
import com.example.youshi.manager.ReleaseManager;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.net.httpRes.GetMessageCategoryRes;
import com.example.youshi.ui.ImageSelectActivity;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.ui.widget.LoadingProgress;
import com.example.youshi.ui.widget.SpecialGridView;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 本类为发布资讯页
 * */
public class PublishMessageActivity extends MyBaseActivity {

    public SpecialGridView mGridView;

    public Button mLeftBtn;
    public TextView mTitleTv;

    public Button mPublishBtn;
    public GridViewAdapter mGridViewAdapter;
    /**
     * Local paths of picked images in display order, with an empty string kept as the last entry
     * for the add cell; publish skips that last entry.
     */
    public ArrayList<String> mImageUrlList;
    public EditText mMessageTitle;
    public EditText mMessageContent;

    public SpecialGridView mCategoryGridView;
    public CategoryGridViewAdapter mCategoryGridViewAdapter;
    /**
     * Categories passed in by the starting Intent; the category grid and the publish request both
     * index into this list.
     */
    public ArrayList<MessageCategory> mMessageCategoryList;
    /**
     * Position of the selected category in mMessageCategoryList. It starts at 0 so the first
     * category is preselected, and only a checkbox click changes it.
     */
    public int mCategoryIndex;


    public ThreadManager mThreadManager;
    public LoadingProgress mLoadingProgress;
    /**
     * Uploaded image addresses joined by "$$$". It is reset to empty at the start of every publish
     * attempt, so a retry does not append to the previous attempt's text.
     */
    public String mCombineUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_message);
        init();
        super.onCreate(savedInstanceState);

    }

    private void init() {
        // getIntentMessage must run before initView attaches the category adapter, because that
        // adapter reads mMessageCategoryList for its count.
        getIntentMessage();
        initObject();
        initView();
        initListen();
    }

    /**
     * Fetches categories from the server, appends them to mMessageCategoryList and redraws the
     * category grid. An error response is ignored, and a null result shows a network-error notice.
     */
    private void initWork() {
        mThreadManager.startMultThread(this, new ThreadManager.ResultListen() {
            @Override
            public MyHttpResponse onThreadRunning() {
                return YouShiApplication.getInstance().getHttpApi().getMessageCategory();
            }

            @Override
            public void returnSuccess(MyHttpResponse httpResponse) {
                GetMessageCategoryRes getMessageCategoryRes = (GetMessageCategoryRes) httpResponse.retObject;
                mMessageCategoryList.addAll(getMessageCategoryRes.mMessageCategoryList);
                mCategoryGridViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void returnError(MyHttpResponse httpResponse) {

            }

            @Override
            public void returnNull() {
                NotificationUtil.showNotification("网络异常");
            }
        });
    }

    /**
     * 获取传递来的信息
     * */
    private void getIntentMessage() {
        mMessageCategoryList = getIntent().getParcelableArrayListExtra("message_category_list");
    }


    private void initObject() {
        mThreadManager = new ThreadManager();
        mLoadingProgress = new LoadingProgress(this, "");
        mCombineUrl = "";
        mCategoryIndex = 0;
        mImageUrlList = new ArrayList<String>();
        mGridViewAdapter = new GridViewAdapter();
        mCategoryGridViewAdapter = new CategoryGridViewAdapter();
        // Seeding the list with the empty placeholder makes the image grid start with a single add
        // cell.
        mImageUrlList.add("");
    }

    private void initView() {
        mGridView = (SpecialGridView) findViewById(R.id.gv_selected);
        mGridView.setAdapter(mGridViewAdapter);

        mLeftBtn = (Button) findViewById(R.id.btn_left);

        mLeftBtn.setVisibility(View.VISIBLE);

        mTitleTv = (TextView) findViewById(R.id.tv_middle);
        mTitleTv.setText("发布资讯");
        mTitleTv.setVisibility(View.VISIBLE);

        mPublishBtn = (Button) findViewById(R.id.btn_publish);

        mMessageTitle = (EditText) findViewById(R.id.et_message_title);
        mMessageContent = (EditText) findViewById(R.id.et_message_content);

        mCategoryGridView = (SpecialGridView) findViewById(R.id.gv_message_category);
        mCategoryGridView.setAdapter(mCategoryGridViewAdapter);


    }

    private void initListen() {

        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Any cell, whether the add cell or a picked image, opens ImageSelectActivity with request
        // code 10; the chosen paths come back through onActivityResult.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(PublishMessageActivity.this, ImageSelectActivity.class);
                startActivityForResult(intent, 10);
            }

        });

        mPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // An empty title is reported first, then empty content; a request is started only
                // when both checks pass.
                if (Utils.IsEmptyString(mMessageTitle.getText().toString())) {
                    NotificationUtil.showNotification("资讯标题不能为空");
                } else if (Utils.IsEmptyString(mMessageContent.getText().toString())) {
                    NotificationUtil.showNotification("资讯内容不能为空");
                } else {
                    // The dialog is dismissed in each of the three result handlers below,
                    // whichever one receives the response.
                    mLoadingProgress.showProgressDialog();
                    mThreadManager.startMultThread(PublishMessageActivity.this, false, new ThreadManager.ResultListen() {
                        @Override
                        public MyHttpResponse onThreadRunning() {

                            mCombineUrl = "";
                            if (mImageUrlList.size() > 0) {

                                // the last entry is the empty "add image" placeholder
                                List<String> tempImageUrlList = new ArrayList<>();
                                int i = 0;
                                // Stops one short of the end to skip the placeholder. With only
                                // the placeholder present (size 1) the loop runs zero times,
                                // nothing is uploaded and mCombineUrl stays empty.
                                for (i = 0; i < mImageUrlList.size() - 1; i++) {
                                    tempImageUrlList.add(Utils.compressLimitKb(mImageUrlList.get(i)));

                                }
                                for (i = 0; i < tempImageUrlList.size(); i++) {
                                    ReleaseManager.printLog("mImageUrlList");
                                    String location_image_url = tempImageUrlList.get(i);
                                    // Compressed paths are uploaded one at a time in list order,
                                    // and each returned address is appended followed by the "$$$"
                                    // separator.
                                    String image_url = YouShiApplication.getInstance().getHttpApi().UploadImage(location_image_url);
                                    mCombineUrl = mCombineUrl + image_url + "$$$";

                                }
                                // Drops the trailing separator: if the uploads return "u1" and
                                // "u2", the text "u1$$$u2$$$" becomes "u1$$$u2".
                                if (mCombineUrl.length() > 3) {
                                    mCombineUrl = mCombineUrl.substring(0, mCombineUrl.length() - 3);
                                }
                            }

                            String title = mMessageTitle.getText().toString();
                            String content = mMessageContent.getText().toString();
                            // Uses the checkbox-selected position, so the list must hold at least
                            // mCategoryIndex + 1 entries when publish runs.
                            int category_id = mMessageCategoryList.get(mCategoryIndex).getId();
                            // publishMessage takes the category first and the user second.
                            return YouShiApplication.getInstance().getHttpApi().publishMessage(category_id, YouShiApplication.mUseInfo.getId(), title, content, mCombineUrl);
                        }

                        @Override
                        public void returnSuccess(MyHttpResponse httpResponse) {
                            // The result is set before finish so the caller receives RESULT_OK
                            // together with the category position.
                            mLoadingProgress.progressDismiss();
                            Intent data = new Intent();
                            data.putExtra("category_index", mCategoryIndex);
                            // The caller gets the chosen category position under
                            // "category_index".
                            setResult(RESULT_OK, data);

                            finish();
                            NotificationUtil.showNotification("提交成功");
                        }

                        @Override
                        public void returnError(MyHttpResponse httpResponse) {
                            mLoadingProgress.progressDismiss();
                            NotificationUtil.showNotification("提交失败");
                        }

                        @Override
                        public void returnNull() {

                            mLoadingProgress.progressDismiss();
                            NotificationUtil.showNotification("网络异常");
                        }
                    });
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is tested; the request code is not compared, so any result returned with
        // RESULT_OK is read for an "ImagesUrl" list.
        if (resultCode == RESULT_OK) {
            ArrayList<String> urlList = data.getStringArrayListExtra("ImagesUrl");
            // The placeholder is removed, the new paths are appended and the placeholder is
            // re-added so it stays last. For example, ["a",""] plus ["b","c"] gives
            // ["a","b","c",""].
            mImageUrlList.remove("");
            mImageUrlList.addAll(urlList);
            mImageUrlList.add("");
            mGridViewAdapter.notifyDataSetChanged();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Single-select category grid: a row's checkbox is checked only when its position equals
     * mCategoryIndex, so after a click and redraw at most one box is checked.
     */
    public class CategoryGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessageCategoryList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            ViewHolder holder;

            if (convertView == null) {

                convertView = View.inflate(PublishMessageActivity.this, R.layout.item_message_category_checkbox, null);
                holder = new ViewHolder();
                // One listener is created per inflated row view and reused; each getView call
                // rebinds it to the row's current position instead of making a new listener.
                holder.mCheckBoxOnClickListener = new CheckBoxOnClickListener();
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb);
                holder.mTextView = (TextView) convertView.findViewById(R.id.tv_message_category);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (mCategoryIndex == position) {
                holder.mCheckBox.setChecked(true);
            } else {
                holder.mCheckBox.setChecked(false);
            }
            // The row label comes from the category's name at the same position used for the
            // checked test above.
            holder.mTextView.setText(mMessageCategoryList.get(position).getName());

            holder.mCheckBox.setOnClickListener(holder.mCheckBoxOnClickListener.getInstance(position));


            return convertView;
        }

        public class ViewHolder {
            public CheckBox mCheckBox;
            public TextView mTextView;
            public CheckBoxOnClickListener mCheckBoxOnClickListener;
        }
    }

    /**
     * Click handler owned by one recycled checkbox row. getInstance stores a position and returns
     * the same object, so the handler always acts on the position from the most recent getView
     * call for that view.
     */
    private class CheckBoxOnClickListener implements View.OnClickListener {
        private int id;
        private int position;

        public CheckBoxOnClickListener() {
        }

        public CheckBoxOnClickListener getInstance(int position) {
            this.position = position;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Redrawing makes getView uncheck the previously selected row and check this one,
            // since checked state is derived from mCategoryIndex alone.
            mCategoryIndex = position;
            mCategoryGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid of picked images followed by the add cell; getCount includes the placeholder, so a list
     * of two paths shows three cells.
     */
    public class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImageUrlList.size();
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

            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(PublishMessageActivity.this, R.layout.item_image_selected, null);
                holder = new ViewHolder();
                holder.mImageView = (ImageView) convertView.findViewById(R.id.imageView);
                // The tag holds the view's creation time and is read back only by the debug log in
                // the else branch below.
                holder.mImageView.setTag(String.valueOf(System.currentTimeMillis()));
                holder.mDelBtn = (Button) convertView.findViewById(R.id.btn_del);
                holder.mDeleteOnClickListener = new DeleteOnClickListener();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // the last cell is always a fresh "add image" cell
            if (position == mImageUrlList.size() - 1) {
                // Any recycled view is discarded here and a new one inflated, so the add cell
                // never keeps an earlier picture, a bound delete listener or a visible delete
                // button.
                convertView = View.inflate(PublishMessageActivity.this, R.layout.item_image_selected, null);
                holder = new ViewHolder();
                holder.mImageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.mImageView.setTag(String.valueOf(System.currentTimeMillis()));
                holder.mDelBtn = (Button) convertView.findViewById(R.id.btn_del);
                holder.mDeleteOnClickListener = new DeleteOnClickListener();
                convertView.setTag(holder);
                holder.mImageView.setImageResource(R.drawable.image_add);
                holder.mDelBtn.setVisibility(View.INVISIBLE);
            } else {

                ReleaseManager.printLog("GridViewAdapter_zhengchang,i=", String.valueOf(position));
                ReleaseManager.printLog("GridViewAdapter_zhengchang_.mImageView.getTag", holder.mImageView.getTag().toString());
                holder.mImageView.setImageResource(R.drawable.image_bg);
                holder.mDelBtn.setVisibility(View.VISIBLE);
                // Rebinds this view's delete listener to the current position, since a recycled
                // view may have shown a different index before.
                holder.mDelBtn.setOnClickListener(holder.mDeleteOnClickListener.getInstance(position));
                YouShiApplication.imageLoader.displayImage("file://" + mImageUrlList.get(position).trim(), holder.mImageView, YouShiApplication.defaultOptions);
            }


            return convertView;
        }

        public class ViewHolder {
            public ImageView mImageView;
            public DeleteOnClickListener mDeleteOnClickListener;
            public Button mDelBtn;
        }
    }

    /**
     * Delete handler owned by one recycled image cell. getInstance sets the index it will remove
     * and returns the same object, so the index comes from the most recent getView call for that
     * view.
     */
    private class DeleteOnClickListener implements View.OnClickListener {

        private int id;
        private int position;

        public DeleteOnClickListener() {
        }

        public DeleteOnClickListener getInstance(int position) {

            this.position = position;
            return this;
        }

        @Override
        public void onClick(View view) {

            // Removes by index. The add cell hides its delete button, so the placeholder is not
            // removed this way and stays last; deleting position 0 from ["a","b",""] leaves
            // ["b",""].
            mImageUrlList.remove(position);
            // Redrawing shifts the remaining cells and rebinds each delete listener to its new
            // position.
            mGridViewAdapter.notifyDataSetChanged();
        }

    }
}
