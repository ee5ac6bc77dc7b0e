/*
 * Lets the user pick local images from a three-column grid or take a new photo, and returns the
 * chosen file paths to the caller under the extra "ImagesUrl". On creation, initWork passes a scan
 * callback to ThreadManager. The scan fills the folder list with an "所有图片" (all images) entry at
 * index 0 and loads its paths, in reverse, into mImagesUrlList, which the grid shows. Tapping a
 * checkbox adds or removes the image's index in mCheckList and its path in mSelectList, in step
 * with each other. Choosing a folder from the popup clears both lists and swaps the grid's
 * contents.
 */
package com.example.youshi.ui;

import android.content.Intent;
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
import com.example.youshi.util.NotificationUtil;
import com.example.youshi.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 图片缩略图
 * 
 */
public class ImageSelectActivity extends MyBaseActivity {
	/** 手机相册的地址 */
	private ArrayList<String> mImagesUrlList;
	/**
	 * Paths of every scanned image, shared with the synthetic all-images folder entry.
	 */
	private ArrayList<String> mAllImagesUrlList;
	/**
	 * Folder entries from the scan. After a non-empty scan, index 0 is the all-images entry, so
	 * popup positions map straight onto this list.
	 */
	private ArrayList<SubLocalImages> mFolderList;
	public GridView mGridView;
	public GridViewAdapter mGridViewAdapter;
	private Button mFolderBtn, mLeftBtn, mRightBtn;
	private RelativeLayout mTopRl;
	public LocalImages mLocalImages;
	// PopupWindow
	private PopupWindow mPopupWindow;
	private ListView mPopupListView;
	private View mPopupView;
	private FolderListAdapter mFolderListAdapter;
	public ThreadManager mThreadManager;
	/**
	 * Paths of the checked images. They are added in tap order and returned as the result.
	 */
	public ArrayList<String> mSelectList;
	/**
	 * Indexes into mImagesUrlList of the checked images. The grid reads this to redraw checkbox
	 * states.
	 */
	public ArrayList<Integer> mCheckList;
	private static final int PHOTO_GRAPH = 1;// 拍照
	private static final int NONE = 0;
	/**
	 * Target path for the camera capture. It is set just before the camera starts and read back in
	 * onActivityResult.
	 */
	public String mSnapUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_images_select);
		init();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the objects first, because initView hands the adapters to the grid and list.
	 * Listeners are attached before the scan starts.
	 */
	private void init() {
		initObject();
		initView();
		initListen();
		initWork();
	}

	private void initObject() {
		mLocalImages = new LocalImages();
		mImagesUrlList = new ArrayList<String>();
		mFolderList = new ArrayList<SubLocalImages>();
		mGridViewAdapter = new GridViewAdapter();
		mThreadManager = new ThreadManager();
		mCheckList = new ArrayList<Integer>();
		mSelectList = new ArrayList<String>();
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
		// PopupWindow
		mPopupView = LayoutInflater.from(ImageSelectActivity.this).inflate(R.layout.layout_select_listview, null);
		mPopupListView = (ListView) mPopupView.findViewById(R.id.select_lv);
		mFolderListAdapter = new FolderListAdapter();
		mPopupListView.setAdapter(mFolderListAdapter);
		// The popup is focusable and starts at full screen width and half height. The folder
		// button later resets its height to wrap content.
		mPopupWindow = new PopupWindow(mPopupView, YouShiApplication.SCREEN_WIDTH, YouShiApplication.SCREEN_HEIGHT / 2, true);
		// A fully transparent background is set so that the focusable popup can close on an
		// outside touch.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.update();
	}

	private void initListen() {
		mLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ImageSelectActivity.this.finish();
			}
		});
		// Confirms the selection and returns the current paths. If nothing is checked, the list is
		// empty.
		mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent resultIntent = new Intent();
				resultIntent.putStringArrayListExtra("ImagesUrl", mSelectList);
				setResult(RESULT_OK, resultIntent);
				ImageSelectActivity.this.finish();
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid position 0 is always the camera tile, and other cells do nothing here
				// because selection goes through the checkboxes.
				if (position == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The file name is built from the current time, so each capture gets a new
					// file in the app cache directory.
					mSnapUrl = YouShiApplication.cacheDir.getAbsolutePath() + File.separator + getPhotoFileName();
					// 根据文件地址创建文件
					File file = new File(mSnapUrl);
					Uri imageUri = Uri.fromFile(file);
					// 指定相机拍照的输出 uri
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, PHOTO_GRAPH);
				}
			}
		});
		mFolderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupListView.setVisibility(View.VISIBLE);
				mPopupWindow.setWidth(YouShiApplication.SCREEN_WIDTH);
				// Wrap content replaces the half-screen height given at construction, so a short
				// folder list gives a short popup.
				mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				mPopupWindow.showAsDropDown(mTopRl, 0, 0);

			}
		});
		mPopupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes and paths from the old folder would point at the wrong images, so the
				// selection is cleared before the list is replaced.
				mCheckList.clear();
				mSelectList.clear();
				mImagesUrlList.clear();
				mImagesUrlList.addAll(mFolderList.get(position).mImagesUrl);
				// Shows the folder's images in the reverse of the scan order. For example, [a, b,
				// c] is displayed as c, b, a.
				Collections.reverse(mImagesUrlList);
				mFolderBtn.setText(mFolderList.get(position).getmFolderUrl());
				mGridViewAdapter.notifyDataSetChanged();
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Loads the image list through ThreadManager. onThreadRunning returns null when
	 * Utils.listAlldir yields null, which leads to returnNull. Otherwise it returns an empty
	 * response that only signals success, and returnSuccess refreshes the grid.
	 */
	public void initWork() {
		mThreadManager.startMultThread(this, new ThreadManager.ResultListen() {

			@Override
			public MyHttpResponse onThreadRunning() {
				mLocalImages = Utils.listAlldir();
				if (mLocalImages != null) {
					mAllImagesUrlList = mLocalImages.mAllImagesUrl;
					mFolderList = mLocalImages.mFolderList;
					// The all-images entry is added only when the scan found at least one folder.
					// Otherwise the grid holds just the camera tile.
					if (mFolderList.size() > 0) {
						SubLocalImages subFolder = new SubLocalImages();
						subFolder.setmFolderUrl("所有图片");
						subFolder.setmImagesUrl(mAllImagesUrlList);
						// Inserted at index 0, so it sits at the top of the popup and matches the
						// button's starting label.
						mFolderList.add(0, subFolder);
						mImagesUrlList.addAll(mFolderList.get(0).mImagesUrl);
						Collections.reverse(mImagesUrlList);
					}
					MyHttpResponse result = new MyHttpResponse();
					return result;
				}
				return null;
			}

			@Override
			public void returnSuccess(MyHttpResponse pHttpResponse) {
				mGridViewAdapter.notifyDataSetChanged();
			}

			@Override
			public void returnError(MyHttpResponse pHttpResponse) {

			}

			// Shows a notice when the scan found nothing.
			@Override
			public void returnNull() {
				NotificationUtil.showNotification("没有数据");
			}
		});

	}

	/**
	 * Each grid cell keeps one instance of this listener in its holder. getView rebinds it to the
	 * cell's current image index, so a recycled cell acts on its new image.
	 */
	private class CheckOnClickListener implements View.OnClickListener {
		private int position;

		public CheckOnClickListener() {
		}

		/**
		 * Sets the position and returns the same object, so it can be passed straight to
		 * setOnClickListener.
		 */
		public CheckOnClickListener getInstance(int pPosition) {
			position = pPosition;
			return this;
		}

		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			if (checkBox.isChecked()) {
				mCheckList.add(position);
				mSelectList.add(mImagesUrlList.get(position));
			} else {
				// The Integer cast selects remove(Object), which removes the value. Without it,
				// the call would remove by index: with position 3, the fourth entry would go.
				mCheckList.remove((Integer) position);
				// Removes the first matching path, keeping mSelectList in step with mCheckList.
				mSelectList.remove(mImagesUrlList.get(position));
			}

		}
	}

	public class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Adds one cell for the camera tile, so an empty list still shows a single cell.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(ImageSelectActivity.this, R.layout.item_image_select, null);
				// Square cells of a third of the screen width, for example 360 by 360 on a
				// 1080-pixel-wide screen.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(YouShiApplication.SCREEN_WIDTH / 3, YouShiApplication.SCREEN_WIDTH / 3);
				convertView.setLayoutParams(params);
				viewHolder = new ViewHolder();
				viewHolder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_image);
				viewHolder.mSnapLl = (LinearLayout) convertView.findViewById(R.id.ll_snap);
				viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.imageView);
				viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				viewHolder.mCheckOnClickListener = new CheckOnClickListener();
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			// Cell 0 shows the camera layout. Every other cell shows image position − 1; for
			// example, cell 5 shows mImagesUrlList entry 4.
			if (position == 0) {
				viewHolder.mRelativeLayout.setVisibility(View.GONE);
				viewHolder.mSnapLl.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mRelativeLayout.setVisibility(View.VISIBLE);
				viewHolder.mSnapLl.setVisibility(View.GONE);
				// Resets to the placeholder first, so a recycled cell does not show its previous
				// picture while the new one loads.
				viewHolder.mImageView.setImageResource(R.drawable.image_bg);
				// 第 0 格是拍照入口，选中列表中存的是图片下标
				if (mCheckList.contains(position - 1))
					viewHolder.mCheckBox.setChecked(true);
				else
					viewHolder.mCheckBox.setChecked(false);
				// The state is set before the listener is attached, and setChecked does not
				// trigger this click listener, so the lists are not changed here.
				viewHolder.mCheckBox.setOnClickListener(viewHolder.mCheckOnClickListener.getInstance(position - 1));
				YouShiApplication.imageLoader.displayImage("file://" + mImagesUrlList.get(position - 1).trim(), viewHolder.mImageView, YouShiApplication.defaultOptions);
			}

			return convertView;
		}

		public class ViewHolder {
			public int mId;
			public ImageView mImageView;
			public CheckBox mCheckBox;
			public CheckOnClickListener mCheckOnClickListener;
			public LinearLayout mSnapLl;
			public RelativeLayout mRelativeLayout;
		}
	}

	public class FolderListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// There are no rows until the scan finishes, because this list starts empty.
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
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(ImageSelectActivity.this, R.layout.item_folder_list, null);
				viewHolder = new ViewHolder();
				viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_folder);
				viewHolder.mTextView = (TextView) convertView.findViewById(R.id.tv_folder);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each folder's first image path serves as its thumbnail, so every entry needs at
			// least one image.
			YouShiApplication.imageLoader.displayImage("file://" + mFolderList.get(position).mImagesUrl.get(0).trim(), viewHolder.mImageView,
					YouShiApplication.defaultOptions);
			viewHolder.mTextView.setText(mFolderList.get(position).mFolderUrl);
			return convertView;
		}

		public class ViewHolder {
			public ImageView mImageView;
			public TextView mTextView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A photo taken becomes the whole selection and the activity finishes; a cancelled camera
		// wrote no file, so the picker stays open.
		if (resultCode == RESULT_OK) {
			mSelectList.clear();
			mSelectList.add(mSnapUrl);
			Intent resultIntent = new Intent();
			resultIntent.putStringArrayListExtra("ImagesUrl", mSelectList);
			setResult(RESULT_OK, resultIntent);
			ImageSelectActivity.this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the capture file name from the current time.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal text, followed by the date and time to the second; ".jpg" is
		// appended below.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date) + ".jpg";
	}
}
