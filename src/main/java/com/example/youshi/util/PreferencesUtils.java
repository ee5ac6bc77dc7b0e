/*
 * Stores app state in a private SharedPreferences file: flags, order and restaurant ids, times,
 * coordinates, advertisement lists and user info. The constructor opens the file and creates one
 * Editor, and every setter puts its value on that editor and then calls commit, which writes
 * synchronously. Lists and UserInfo are kept as JSON strings through Gson and parsed back with the
 * same TypeToken on read. Getters of plain values fall back to fixed defaults when a key has never
 * been written.
 */
package com.example.youshi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.Ad;
import com.example.youshi.bean.Advertisement;
import com.example.youshi.bean.LocationInfo;
import com.example.youshi.bean.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PreferencesUtils
{
	/**
	 * All instances read and write the same file name, so separate PreferencesUtils objects see
	 * each other's values.
	 */
	private final static String PREFERENCE_NAME = "YouShi";

	/**
	 * These strings are the keys inside the file; changing one leaves data saved under the old key
	 * unread.
	 */
	private final String              FIRST_USED            = "isFistUse";
	private final String              GlobalAdList          = "global_ad_list";
	private final String              HostAdList            = "host_ad_list";
	private final String              CompanyAdList         = "company_ad_list";

	private final String    AdList                = "advertisementList";
	private final String	ADDRESS               = "address"; 
	private final String	CITY                  = "city";
	private final String	LATITUDE              = "latitude"; 
	private final String	LONGITUDE             = "longitude";
	private final String    SHOW_GPS_DIALOG       = "show_gps_dialog";
	private final String    ORDER_NUMBER          = "order_number";
	private final String    ORDER_STATUS          = "order_status";
	private final String    TABLE_ID              = "table_id";
	private final String    RESTAURANT_ID         = "restaurant_id";
	private final String    USER_INFO             = "use_info";
	private final String    UPDATE_TIME           = "update_tips_time";
	private final String    VERIFY_ORDER_TIME     = "verify_order_time";
	private final String    CONTACT_TIP           = "contact_tip";
	private final String    SYSTEM_TIP            = "system_tip";
	private final String    SYSTEM_HAS_READ       = "system_has_read";
	
	private Context context;
	private SharedPreferences preferences;
	/**
	 * A single editor is reused by all setters; each setter commits right after its put.
	 */
	private SharedPreferences.Editor editor;
	
	public PreferencesUtils(Context c)
	{
		context = c;
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	public void setGpsDialogConfig(boolean show)
	{
		editor.putBoolean(SHOW_GPS_DIALOG, show);
		editor.commit();
	}
	public boolean isGpsDialogShow()
	{
		// Defaults to true, so the GPS dialog counts as enabled until setGpsDialogConfig(false) is
		// stored.
		return preferences.getBoolean(SHOW_GPS_DIALOG, true);
	}
	public void setOrderNumber(long orderNumber)
	{
		editor.putLong(ORDER_NUMBER, orderNumber);
		editor.commit();
	}
	public long getOrderNumber()
	{
		return preferences.getLong(ORDER_NUMBER, 0L);
	}
	
	public void setUpdateTime(long updateTime)
	{
		editor.putLong(UPDATE_TIME, updateTime);
		editor.commit();
	}
	public long getUpdateTime()
	{
		return preferences.getLong(UPDATE_TIME, 0L);
	}
	public void setVerifyOrderTm(int tm)
	{
		editor.putInt(VERIFY_ORDER_TIME, tm);
		editor.commit();
	}
	public int getVerifyOrderTm()
	{
		// Returns 10 when no value has been stored.
		return preferences.getInt(VERIFY_ORDER_TIME, 10);
	}
	
	public void setTableId(String id)
	{
		editor.putString(TABLE_ID, id);
		editor.commit();
	}
	public String getTableId()
	{
		return preferences.getString(TABLE_ID, "");
	}
	
	public void setRestaurantId(String id)
	{
		editor.putString(RESTAURANT_ID, id);
		editor.commit();
	}
	public String getRestaurantId()
	{
		return preferences.getString(RESTAURANT_ID, "");
	}
	
	public void setOrderStatus(int status)
	{
		editor.putInt(ORDER_STATUS, status);
		editor.commit();
	}
	public int getOrderStatus()
	{
		return preferences.getInt(ORDER_STATUS, 0);
	}
	
	public void setFirstUsed()
	{
		editor.putInt(FIRST_USED, 1);
		editor.commit();
	}
	
	public int getFirstUsed()
	{
		// Returns 0 until setFirstUsed has stored 1.
		return preferences.getInt(FIRST_USED, 0);
	}
	
	public void setLocation(LocationInfo location)
	{
		// A null location is ignored; otherwise only latitude and longitude are saved, narrowed
		// from double to float.
		if(location != null)
		{
			editor.putFloat(LATITUDE, (float)location.getLat());
			editor.putFloat(LONGITUDE, (float)location.getLon());
			editor.commit();
		}
	}
	
	/**
	 * The stored floats are widened back to double and copied into the shared
	 * YouShiApplication.mLocationInfo before the zero check, so that object is updated even when
	 * null is returned. A coordinate of 0, including one that was never stored, makes the result
	 * null.
	 */
	public LocationInfo getLocation()
	{
		String address = preferences.getString(ADDRESS, "");
		String city = preferences.getString(CITY, "");
		double lat = preferences.getFloat(LATITUDE, 0);
		double lon = preferences.getFloat(LONGITUDE, 0);
		YouShiApplication.mLocationInfo.setLat(lat);
		YouShiApplication.mLocationInfo.setLon(lon);
		if(lat == 0 || lon == 0)
		{
			return null;
		}
		return YouShiApplication.mLocationInfo;
	}
	
	public void setAdList(List<Advertisement> adList)
	{
		Gson gson = new Gson();
		// The TypeToken gives Gson the full List<Advertisement> type for writing the JSON array.
		String json = gson.toJson(adList, new TypeToken<List<Advertisement>>(){}.getType());
		editor.putString(AdList, json);
		editor.commit();
	}
	public List<Advertisement> getAdList()
	{
		String json = preferences.getString(AdList, "");
		Gson gson = new Gson();
		// Parses the stored JSON with the same TypeToken, so the elements come back as
		// Advertisement objects.
		List<Advertisement> al = gson.fromJson(json, new TypeToken<List<Advertisement>>(){}.getType());
		return al;
	}
	
	/**
	 * The global, host and company ad lists follow the same JSON pattern, each under its own key.
	 */
	public void setGlobalAdList(List<Ad> alList)
	{
		Gson gson = new Gson();
		String d = gson.toJson(alList, new TypeToken<List<Ad>>(){}.getType());
		editor.putString(GlobalAdList, d);
		editor.commit();
	}
	public List<Ad> getGlobalAdList()
	{
		String d = preferences.getString(GlobalAdList, "");
		Gson gson = new Gson();
		List<Ad> al = gson.fromJson(d, new TypeToken<List<Ad>>(){}.getType());
		return al;
	}
	
	public void setHostAdList(List<Ad> alList)
	{
		Gson gson = new Gson();
		String d = gson.toJson(alList, new TypeToken<List<Ad>>(){}.getType());
		editor.putString(HostAdList, d);
		editor.commit();
	}
	public List<Ad> getHostAdList()
	{
		String d = preferences.getString(HostAdList, "");
		Gson gson = new Gson();
		List<Ad> al = gson.fromJson(d, new TypeToken<List<Ad>>(){}.getType());
		return al;
	}
	
	public void setCompanyAdList(List<Ad> alList)
	{
		Gson gson = new Gson();
		String d = gson.toJson(alList, new TypeToken<List<Ad>>(){}.getType());
		editor.putString(CompanyAdList, d);
		editor.commit();
	}
	public List<Ad> getCompanyAdList()
	{
		String d = preferences.getString(CompanyAdList, "");
		Gson gson = new Gson();
		List<Ad> al = gson.fromJson(d, new TypeToken<List<Ad>>(){}.getType());
		return al;
	}
	
	public void setUseInfo(UserInfo u)
	{
		Gson gson = new Gson();
		// The whole UserInfo object is saved as one JSON string and replaces any earlier value.
		String d = gson.toJson(u, new TypeToken<UserInfo>(){}.getType());
		editor.putString(USER_INFO, d);
		editor.commit();
	}
	public UserInfo getUseInfo()
	{
		String d = preferences.getString(USER_INFO, "");
		Gson gson = new Gson();
		// Rebuilds a new UserInfo from the stored JSON on each call, so changes to a returned
		// object are not saved until setUseInfo is called.
		UserInfo al =  gson.fromJson(d, new TypeToken<UserInfo>(){}.getType());
		return al;
	
	}
	
	public void setContactTip(int tip)//0表示无新信息，1表示有
	{
		editor.putInt(CONTACT_TIP, tip);
		editor.commit();
	}
	public int getContactTip()
	{
		// Returns 0 when no contact tip has been stored.
		return preferences.getInt(CONTACT_TIP, 0);
	}
	
	public void setSystemTip(int tip)//0表示无新信息，1表示有
	{
		editor.putInt(SYSTEM_TIP, tip);
		editor.commit();
	}
	public int getSystemTip()
	{
		// Returns 0 when no system tip has been stored.
		return preferences.getInt(SYSTEM_TIP, 0);
	}

	

	
}
