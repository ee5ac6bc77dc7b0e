/*
 * Lets the user pick one image from local storage, or take a new photo, and hands its path back to
 * the caller as the "ImagesUrl" result extra. initWork scans storage on a ThreadManager task that
 * fills mFolderList with an all-images entry at index 0 followed by each folder. returnSuccess
 * copies that entry's paths, reversed, into mImagesUrlList, which GridViewAdapter shows after a
 * camera tile at position 0. The folder button opens a popup over mFolderList, and picking a row
 * swaps the grid to that folder. Tapping a picture ends the activity with its path.
 */
package com.example.youshi.ui.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.LocalImages;
import com.example.youshi.bean.SubLocalImages;
import com.example.youshi.manager.ThreadManager;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.ui.MyBaseActivity;
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class SingleImageActivity extends MyBaseActivity {
    public ThreadManager mThreadManager;
    /**
     * Path handed back as "ImagesUrl": either a tapped picture's path or the file that a camera
     * capture started from a cell was asked to write.
     */
    public String mSelect;
    public LocalImages mLocalImages;
    public GridView mGridView;
    public GridViewAdapter mGridViewAdapter;
    /**
     * Folders found by the scan; after a non-empty scan, index 0 is the added all-images entry,
     * which the popup lists first and returnSuccess loads.
     */
    private ArrayList<SubLocalImages> mFolderList;
    /**
     * Paths shown by the grid, reversed from their source order; grid position p maps to index p -
     * 1 because position 0 is the camera tile.
     */
    private ArrayList<String> mImagesUrlList;
    private ListView mPopupListView;
    private PopupWindow mPopupWindow;
    private Button mRightBtn;
    private Button mLeftBtn;
    private Button mFolderBtn;
    private RelativeLayout mTopRl;
    private FolderListAdapter mFolderListAdapter;
    private View mPopupView;
    private ArrayList<String> mAllImagesUrlList;
    private TextView mTitleTv;
    /**
     * Capture target path chosen by the grid's item-click listener.
     */
    public String mSnapUrl;

    /**
     * Request code for the camera capture started from this picker.
     */
    private static final int PHOTO_GRAPH = 1;
    private static final int NONE = 0;

    /**
     * The layout is set first because init looks up views in it; super.onCreate runs only after
     * all setup, including the background scan, has begun.
     */
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_images_select);
        init();
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: views need the adapters made in initObject, listeners need the views, and
     * initWork's callbacks fill lists the adapters already read.
     */
    private void init() {
        initObject();
        initView();
        initListen();
        initWork();
    }

    private void initObject() {
        mLocalImages = new LocalImages();
        mImagesUrlList = new ArrayList<>();
        mFolderList = new ArrayList<>();
        // The grid adapter reads mImagesUrlList, created just above, so getCount is 1 (only the
        // camera tile) until the scan finishes.
        mGridViewAdapter = new GridViewAdapter();
        mThreadManager = new ThreadManager();

    }

    private void initView() {
        mTopRl = (RelativeLayout) findViewById(R.id.rl_top);
        mFolderBtn = (Button) findViewById(R.id.btn_folder);
        mFolderBtn.setText("所有图片");
        mGridView = (GridView) findViewById(R.id.gridView);
        mGridView.setAdapter(mGridViewAdapter);
        mLeftBtn = (Button) findViewById(R.id.btn_left);
        mLeftBtn.setVisibility(View.VISIBLE);
        mRightBtn = (Button) findViewById(R.id.btn_right);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText("确定");

        mPopupView = LayoutInflater.from(this).inflate(R.layout.layout_select_listview, null);
        mPopupListView = (ListView) mPopupView.findViewById(R.id.select_lv);
        mFolderListAdapter = new FolderListAdapter();
        mPopupListView.setAdapter(mFolderListAdapter);
        // Built once and focusable, so it takes input while shown; its half-screen height is
        // replaced by wrap-content each time the folder button opens it.
        mPopupWindow = new PopupWindow(mPopupView, YouShiApplication.SCREEN_WIDTH, YouShiApplication.SCREEN_HEIGHT / 2, true);
        //setBackground
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.update();
    }

    private void initListen() {
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Position 0 is the camera tile; clicks on the other cells are handled by the per-cell
        // listener set in getView.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo goes into the app cache directory under a timestamped name, passed
                    // to the camera app as EXTRA_OUTPUT.
                    mSnapUrl = YouShiApplication.cacheDir.getAbsolutePath() + File.separator + getPhotoFileName();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(mSnapUrl)));
                    startActivityForResult(intent, PHOTO_GRAPH);
                }
            }
        });
        mFolderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupListView.setVisibility(View.VISIBLE);
                mPopupWindow.setWidth(YouShiApplication.SCREEN_WIDTH);
                mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Drops the folder list directly below the top bar, at full screen width.
                mPopupWindow.showAsDropDown(mTopRl, 0, 0);

            }
        });
        mPopupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears and refills rather than reassigns, so the grid adapter keeps reading the
                // same list; with paths [a, b, c] the grid then shows camera, c, b, a.
                mImagesUrlList.clear();
                mImagesUrlList.addAll(mFolderList.get(i).mImagesUrl);
                Collections.reverse(mImagesUrlList);
                // The button then shows the chosen folder's path, or the all-images label for row
                // 0.
                mFolderBtn.setText(mFolderList.get(i).getmFolderUrl());
                mGridViewAdapter.notifyDataSetChanged();
                mPopupWindow.dismiss();

            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back only closes the picker; no result is set.
        finish();
    }

    public void initWork() {
        mThreadManager.startMultThread(this, new ThreadManager.ResultListen() {
            @Override
            public MyHttpResponse onThreadRunning() {
                // A null scan returns null and leaves the fields as they were; a non-null one
                // replaces both lists, so the folder adapter starts reading the new mFolderList.
                mLocalImages = Utils.listAlldir();
                if (mLocalImages != null) {
                    mAllImagesUrlList = mLocalImages.mAllImagesUrl;
                    mFolderList = mLocalImages.mFolderList;
                    // The all-images entry is added only when at least one folder was found, so an
                    // empty scan leaves the popup empty and the grid with just the camera tile.
                    if (mFolderList.size() > 0) {
                        SubLocalImages localSub = new SubLocalImages();
                        localSub.setmFolderUrl("所有图片");
                        localSub.setmImagesUrl(mAllImagesUrlList);
                        mFolderList.add(0, localSub);
                    }
                    // The response carries no data; the scan results travel through the fields set
                    // above.
                    return new MyHttpResponse();
                }
                return null;
            }

            @Override
            public void returnSuccess(final MyHttpResponse pHttpResponse) {
                // The grid's list is filled here, on the UI thread that lays the grid out.
                if (mFolderList.size() > 0) {
                    // Folder 0 is the all-images entry, so the grid opens on every found image,
                    // reversed the same way as a folder pick.
                    mImagesUrlList.clear();
                    mImagesUrlList.addAll(mFolderList.get(0).mImagesUrl);
                    Collections.reverse(mImagesUrlList);
                }
                mGridViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void returnError(final MyHttpResponse pHttpResponse) {

            }

            @Override
            public void returnNull() {
                NotificationUtil.showNotification("没有数据");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture wrote no photo: the picker stays open.
        if (resultCode == RESULT_OK) {
            Intent localIntent = new Intent();
            // mSelect holds the path the cell listener gave the camera, so the caller receives the
            // file the capture was asked to write.
            localIntent.putExtra("ImagesUrl", mSelect);
            setResult(RESULT_OK, localIntent);
            finish();
        }
        // Only PHOTO_GRAPH requests are started here, so requestCode is not checked.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The name is the literal IMG, an underscore, the current date and time to the second, then
     * .jpg; two captures within the same second get the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date) + ".jpg";
    }

    public class GridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell for the camera tile: three paths give a count of 4.
            return mImagesUrlList.size() + 1;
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
                convertView = View.inflate(SingleImageActivity.this, R.layout.item_image_select, null);
                // Each cell is a square one third of the screen wide, so three fit per row; a
                // 1080-pixel-wide screen gives 360 by 360.
                AbsListView.LayoutParams localLayoutParams = new AbsListView.LayoutParams(YouShiApplication.SCREEN_WIDTH / 3, YouShiApplication.SCREEN_WIDTH / 3);
                convertView.setLayoutParams(localLayoutParams);
                localViewHolder = new ViewHolder();
                localViewHolder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_image);
                localViewHolder.mSnapLl = (LinearLayout) convertView.findViewById(R.id.ll_snap);
                localViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.imageView);
                localViewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                // One listener lives with each cell view and is re-pointed at the current position
                // on every bind.
                localViewHolder.mItemOnClickListener = new ItemOnClickListener();

                convertView.setTag(localViewHolder);
            } else {
                localViewHolder = (ViewHolder) convertView.getTag();
            }
            // Rebinding the position on every call keeps a recycled cell from acting on the
            // position it showed before.
            convertView.setOnClickListener(localViewHolder.mItemOnClickListener.getInstance(position));

            if (position == 0) {
                localViewHolder.mRelativeLayout.setVisibility(View.GONE);
                localViewHolder.mSnapLl.setVisibility(View.VISIBLE);
            } else {
                localViewHolder.mRelativeLayout.setVisibility(View.VISIBLE);
                localViewHolder.mSnapLl.setVisibility(View.GONE);
                // The placeholder is set before loading so a recycled cell does not keep its
                // previous picture while the new one loads; the checkbox stays hidden since only
                // one image is picked.
                localViewHolder.mImageView.setImageResource(R.drawable.image_bg);
                localViewHolder.mCheckBox.setVisibility(View.GONE);
                YouShiApplication.imageLoader.displayImage("file://" + mImagesUrlList.get(position - 1).trim(), localViewHolder.mImageView, YouShiApplication.defaultOptions);

            }


            return convertView;
        }

        public class ViewHolder {
            public ImageView mImageView;
            public CheckBox mCheckBox;
            public int mId;
            public ItemOnClickListener mItemOnClickListener;
            public RelativeLayout mRelativeLayout;
            public LinearLayout mSnapLl;
        }
    }

    /**
     * Click handler owned by one cell view; its position is whatever getInstance last set.
     */
    private class ItemOnClickListener implements View.OnClickListener {
        /**
         * Stores the position and returns this same object, so setOnClickListener can take it in
         * one call.
         */
        public ItemOnClickListener getInstance(int pPosition) {
            localPosition = pPosition;
            return this;
        }

        public ItemOnClickListener() {

        }

        private int localPosition;

        @Override
        public void onClick(View v) {
            if (localPosition == 0) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture path is kept in mSelect so onActivityResult can return it once the
                // camera reports success.
                mSelect = YouShiApplication.cacheDir.getAbsolutePath() + File.separator + getPhotoFileName();
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(mSelect)));
                startActivityForResult(intent, PHOTO_GRAPH);
            } else {
                // Shifts by one for the camera tile, then returns the path and closes the picker
                // at once.
                mSelect = mImagesUrlList.get(localPosition - 1);
                Intent localIntent = new Intent();
                localIntent.putExtra("ImagesUrl", mSelect);
                setResult(RESULT_OK, localIntent);
                finish();
            }
        }
    }

    /**
     * Lists mFolderList in the popup, each row showing the folder's first image as thumbnail and
     * its folder path as label.
     */
    public class FolderListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFolderList.size();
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
                convertView = View.inflate(SingleImageActivity.this, R.layout.item_folder_list, null);
                localViewHolder = new ViewHolder();
                localViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_folder);
                localViewHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_folder);
                convertView.setTag(localViewHolder);
            } else {
                localViewHolder = (ViewHolder) convertView.getTag();
            }
            // Reads the first image of each entry, so every folder in the list must hold at least
            // one path.
            YouShiApplication.imageLoader.displayImage("file://" + mFolderList.get(position).mImagesUrl.get(0).trim(), localViewHolder.mImageView, YouShiApplication.defaultOptions);
            localViewHolder.mTextView.setText(mFolderList.get(position).mFolderUrl);

            return convertView;
        }

        public class ViewHolder {
            public ImageView mImageView;
            public TextView mTextView;
        }
    }
}
