/*
 * Static helpers for an Android app. They scan the device image store into a flat list and into
 * per-folder groups, hash strings to hex MD5, and re-encode images as JPEG files in the app's
 * cache directory. They also convert between px, dp and sp, and adjust the score on the user info
 * held statically by YouShiApplication. The compress methods name each output file by getMd5 of
 * the current time in milliseconds. setUseInfo/getUseInfo and setSystemNew/getSystemNew are
 * read/write pairs over one file each, and each setter deletes the old file first.
 */
package com.example.youshi.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.LocalImages;
import com.example.youshi.bean.SubLocalImages;
import com.example.youshi.bean.UserInfo;
import com.example.youshi.manager.ReleaseManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 工具类
 * 
 */
public class Utils {
	
	/**
	 * 读取SDCard中的图片
	 * @return
	 */
	public  static LocalImages listAlldir()
	{
		//1.得到ContentResolver对象
		ContentResolver cr = YouShiApplication.getInstance().getContentResolver();

		// The Intent is never started; it only carries the external image content URI, which
		// getData returns for the query below.
		Intent intent2 = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Uri uri = intent2.getData();
		LocalImages mLocalImages = new LocalImages();
		
		//2.得到MediaStore.Images.Media.EXTERNAL_CONTENT_URI 常量;
		String[] proj = new String[]{MediaStore.Images.Media.DATA};//确定那些列是需要的（查询结果接收的字段）
		//ContentResolver对象通过uri（context）查询获得Cursor对象
		Log.d("listAlldir_begin", String.valueOf(System.currentTimeMillis()));
		// Only the file path column is requested, so getString(0) reads it; with no selection or
		// sort order, rows come in the provider's default order.
		Cursor cursor = cr.query(uri, proj, null, null, null);
		
		// A null cursor yields null rather than an empty LocalImages, so callers must handle both.
		if (cursor != null)
		{
			
			while (cursor.moveToNext())
			{
				//获得图片的路径，比如：/storage/sdcard0/xxx.jpg
				String path =cursor.getString(0);
				File file = new File(path);
				String localAbsPath = file.getAbsolutePath();
				// The grouping key is only the immediate parent folder name, so /a/DCIM/x.jpg and
				// /b/DCIM/y.jpg land in the same group "DCIM".
				String localFolder = getFolder(localAbsPath);
				mLocalImages.mAllImagesUrl.add(localAbsPath);
				int i = 0;
				// Linear search over the groups; break leaves i below the list size when a
				// matching folder is found.
				for (i = 0; i < mLocalImages.mFolderList.size(); i++) {
					if (mLocalImages.mFolderList.get(i).mFolderUrl.equals(localFolder)) {
						mLocalImages.mFolderList.get(i).mImagesUrl.add(localAbsPath);
						break;
					}
				}
				
				// i equals the size only when no group matched, so a new group is started with
				// this image as its first entry.
				if (i == mLocalImages.mFolderList.size()) {
					SubLocalImages mSubLocalImages = new SubLocalImages();
					mSubLocalImages.setmFolderUrl(localFolder);
					mSubLocalImages.mImagesUrl.add(localAbsPath);
					mLocalImages.mFolderList.add(mSubLocalImages);
				}
			}
			cursor.close();
			
			Log.d("listAlldir_end", String.valueOf(System.currentTimeMillis()));
			
			return mLocalImages;
		}
		else 
		{
			return null;
		}
	}
	
	/**
	 * 获取到的路径为每张图片的路径，需要对路进行切割
	 * @param data
	 * @return
	 */
	public static String getFolder(String data)  
	{  
		// Example: "/storage/sdcard0/DCIM/a.jpg" splits into ["", "storage", "sdcard0", "DCIM",
		// "a.jpg"], and the second-to-last element "DCIM" is returned; a string with no "/" gives
		// one element, and index -1 throws ArrayIndexOutOfBoundsException.
		String dataNew[] = data.split("/");
		if (dataNew != null) {
			return dataNew[dataNew.length - 2];
		} else {
			return null;
		}
        
	}  
    
    /**
     * 非空判断
     * @param pStr
     * @return
     */
    public static boolean IsEmptyString(String pStr)
    {
        // Whitespace-only strings count as non-empty.
        return pStr == null || pStr.equals("");
    }
    
	/**
	 * 获取MD5加密
	 * @param str
	 * @return
	 */
	public static String getMd5(String str){
	 MessageDigest messageDigest = null;
	    try {
	     messageDigest = MessageDigest.getInstance("MD5");
	    } catch (Exception e) {
	     e.printStackTrace();
	     // An unavailable digest gives an empty string instead of an exception.
	     return "";
	    }
	 
	    // Each char is cast to a byte, keeping only its low 8 bits; for ASCII input such as the
	    // timestamp digits passed by compress, this equals the ASCII bytes.
	    char[] charArray = str.toCharArray();
	    byte[] byteArray = new byte[charArray.length];
	 
	    for (int i = 0; i < charArray.length; i++)
	     byteArray[i] = (byte) charArray[i];
	    byte[] md5Bytes = messageDigest.digest(byteArray);
	    StringBuffer hexValue = new StringBuffer();
	    for (int i = 0; i < md5Bytes.length; i++) {
	     // Masking with 0xff maps a negative byte to 0–255, and values below 16 get a leading zero
	     // so each byte is two hex digits, giving a 32-character lowercase string; e.g. byte -1
	     // becomes "ff", byte 10 becomes "0a".
	     int val = md5Bytes[i] & 0xff;
	     if (val < 16)
	      hexValue.append("0");
	     hexValue.append(Integer.toHexString(val));
	    }
	    return hexValue.toString();
	 
	}
	
	/**
	 * 积分加2
	 */
	public static void addTwoScore(){
		// mUseInfo must already be set, or this throws NullPointerException; the change is only in
		// memory here.
		int localScore = YouShiApplication.mUseInfo.getScore();
		localScore = localScore + 2;
		YouShiApplication.mUseInfo.setScore(localScore);
	}
	
	/**
	 * 扣除topDeleteScore积分
	 */
	public static void deleteTopScore(){
		int localScore = YouShiApplication.mUseInfo.getScore();
		// There is no floor at zero, so a score below topDeleteScore becomes negative.
		localScore = localScore - YouShiApplication.topDeleteScore;
		YouShiApplication.mUseInfo.setScore(localScore);
	}
	
	/**
	 * GPS是否打开
	 * @param context
	 * @return 
	 */
	public static boolean isGPSEnable(Context context)
    {
    	// Reads the comma-separated allowed-providers setting and checks for the "gps" substring;
    	// a null setting counts as disabled.
    	String str = Settings.Secure.getString(context.getContentResolver(), "location_providers_allowed");
    	if (str != null)
         return str.contains("gps");
      else
       return false;
    }
	
	/**
	 * 图片压缩，直接返回压缩后的路径
	 * @param path
	 * @return
	 */
	public static String compress(String path){
		String compressed = path;
		FileOutputStream out = null;
		int quality = 80;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		Bitmap bmp = YouShiApplication.imageLoader.loadImageSync("file://" + path);
		//压缩后的图片放在cache目录下
		path = YouShiApplication.cacheDir.getAbsolutePath() + File.separator + getMd5(String.valueOf(System.currentTimeMillis())) + ".jpg";
		
		try {
			out = new FileOutputStream(path);
			// If loading, opening or encoding fails, the original path is returned unchanged.
			if(bmp != null && bmp.compress(format, quality, out)){
				compressed = path;
				ReleaseManager.printLog("compress");
			}
			out.close();
		} catch (IOException e) {
			ReleaseManager.printLog(e.toString());
			e.printStackTrace();
		}
		return compressed;
	}
	
	/**
	 * 压缩图片到100K下
	 * @param path
	 * @return
	 */
	public static String compressLimitKb(String path){
		String compressed = path;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		Bitmap bmp = YouShiApplication.imageLoader.loadImageSync("file://" + path);
		// If the image cannot be loaded, the original path is returned and nothing is written.
		if (bmp != null) {
			path = YouShiApplication.cacheDir.getAbsolutePath() + File.separator
					+ getMd5(String.valueOf(System.currentTimeMillis()))
					+ ".jpg";
			// 压缩后的图片放在cache目录下
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				int options = 100;
				// Size is checked in whole KB by integer division, so 103,300 bytes (100 KB) stops
				// the loop. The first pass re-encodes at 100 and each later pass at 10 lower, down to 0.
				while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
					// 循环判断如果压缩后图片是否大于100kb,大于继续压缩
					baos.reset(); // 重置baos即清空baos
					bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
					options -= 10;// 每次都减少10
				}
				// Any exception while encoding or writing is swallowed; compressed is only
				// reassigned after the file is fully written, so a failure returns the original
				// path.
				FileOutputStream fos = new FileOutputStream(path);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				byte[] buffer = baos.toByteArray();
				bos.write(buffer, 0, buffer.length);
				bos.flush();
				bos.close();
				fos.flush();
				fos.close();
				compressed = path;
			} catch (Exception e) {
			}
		}
		return compressed;
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest; e.g. 25 px at density
		// 2.0 gives 12.5 + 0.5 = 13.0, so 13.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 10 dp at density 1.5 gives 15.0 + 0.5 = 15.5, truncated to 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	* 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	*/
	public static int px2sp(Context context, float pxValue) {
		// scaledDensity includes the user's font size setting, so the result changes when that
		// setting changes.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}
	
	/**
	 * 保留两位小数
	 */
	public static double getDecimalFormat(double value){
		// Locale.US forces "." as the decimal separator so Double.valueOf can parse the text;
		// "###.00" rounds half-even to two places, e.g. 3.14159 becomes "3.14" and then 3.14.
		DecimalFormat df=new DecimalFormat("###.00", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.valueOf(df.format(value));
	}
	
	/**
	 * 设置用户信息
	 * @param pUseInfo
	 */
	public static void setUseInfo(UserInfo pUseInfo){
		Gson gson = new Gson();      
       // The user info is stored as JSON text.
       String json = gson.toJson(pUseInfo, new TypeToken<UserInfo>() {}.getType());
       File rootPath = new File(YouShiApplication.cacheDir.getAbsolutePath());
       // getUseInfo builds the same path string, so the two must stay identical for the saved user
       // to be found.
       File init = new File(YouShiApplication.cacheDir.getAbsolutePath() + "useInfo.txt");
    	if (!rootPath.exists() && !rootPath.isDirectory()) {
			rootPath.mkdir();
		}

		// The old file is deleted before the null check, so passing null clears the saved user and
		// getUseInfo then returns null.
		if (init.exists()) {
			init.delete();
		}
		if(pUseInfo != null){
			try {

				init.createNewFile();
				FileOutputStream fOut = new FileOutputStream(init);
				BufferedOutputStream bos = new BufferedOutputStream(fOut);
				// getBytes uses the platform default charset, matching
				// ByteArrayOutputStream.toString in getUseInfo.
				byte[] buffer = json.getBytes();
				bos.write(buffer, 0, buffer.length);

				bos.flush();
				bos.close();
				fOut.flush();
				fOut.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 获取用户信息
	 * @return
	 */
	public static UserInfo getUseInfo(){
		
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		File rootPath = new File(YouShiApplication.cacheDir.getAbsolutePath());
		File init = new File(YouShiApplication.cacheDir.getAbsolutePath() + "useInfo.txt");
		if (!rootPath.exists() && !rootPath.isDirectory()) {
			rootPath.mkdir();
		}

		if (init.exists()) {
			try {

				FileInputStream fin = new FileInputStream(init);
				BufferedInputStream is = new BufferedInputStream(fin);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					result.write(buffer, 0, len);
				}
				is.close();
				fin.close();
				Gson gson = new Gson();
				// Gson returns null for empty content, and malformed JSON throws into the catch
				// below, which also returns null.
				UserInfo userInfo = gson.fromJson(result.toString(),
						new TypeToken<UserInfo>() {
						}.getType());
				return userInfo;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		} else {
			return null;
		}
	}
	
	/**
	 * 缓存系统通知
	 * @param pString
	 */
	public static void setSystemNew(String pString){
		File rootPath = new File(YouShiApplication.cacheDir.getAbsolutePath());
	    File init = new File(YouShiApplication.cacheDir.getAbsolutePath() + "systemNew.txt");
	    
	 	if (!rootPath.exists() && !rootPath.isDirectory()) {
				rootPath.mkdir();
		}

		// Deleting first means a null argument clears the cached notice.
		if (init.exists()) {
			init.delete();
		}
		if(pString != null){
			try {

				init.createNewFile();
				FileOutputStream fOut = new FileOutputStream(init);
				BufferedOutputStream bos = new BufferedOutputStream(fOut);
				byte[] buffer = pString.getBytes();
				bos.write(buffer, 0, buffer.length);

				bos.flush();
				bos.close();
				fOut.flush();
				fOut.close();
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * 获取缓存的系统通知
	 */
	public static String getSystemNew(){
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		File rootPath = new File(YouShiApplication.cacheDir.getAbsolutePath());
		File init = new File(YouShiApplication.cacheDir.getAbsolutePath() + "systemNew.txt");
		if (!rootPath.exists() && !rootPath.isDirectory()) {
			rootPath.mkdir();
		}

		if (init.exists()) {
			try {

				FileInputStream fin = new FileInputStream(init);
				BufferedInputStream is = new BufferedInputStream(fin);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					result.write(buffer, 0, len);
				}
				is.close();
				fin.close();
				return result.toString();
			} catch (Exception e) {
				// On a read failure, whatever bytes were read so far are returned, possibly a
				// partial string.
				return result.toString();
			}

		} else {
			// A missing file gives "" rather than null, unlike getUseInfo.
			return "";
		}
	}
}
