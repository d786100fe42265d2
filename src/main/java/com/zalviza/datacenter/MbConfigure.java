/*
 * Keeps the app's persistent settings and session data as static accessors over the default
 * SharedPreferences file of the given Context, so every method reads and writes the same store.
 * Each getter returns a fixed default when its key is absent, and each setter opens an Editor,
 * puts one or more values and calls commit(). Some keys are built at call time: per-user keys end
 * in "@" plus getUserId, and interface version and online-support keys start with
 * MbConstant.Mb_URL, so what those methods touch depends on the current UserId. A few getters
 * combine keys instead of reading one. getWeaterCity walks a fallback chain through the weather
 * city, the selected city and the server city id. getDataChanged and isOnlineSupportEnable merge
 * several flags and counts.
 */
package com.zalviza.datacenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.zalviza.util.HardWare;
import com.zalviza.util.MbConstant;
import com.zalviza.util.Validator;

/**
 * 全局配置类,用于配置程序中关键数据的管理操作。
 * 
 */
public class MbConfigure {
	/**
	 * Returns the stored account, or the device id from HardWare.getUdid when no account has been
	 * written; Java evaluates that default argument on every call, even when the key exists.
	 */
	public static String getAccount(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("account", HardWare.getUdid(context));
	}

	/**
	 * Overwrites the account returned by getAccount; after this the device-id default no longer
	 * applies.
	 */
	public static void setAccount(Context context, String account) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("account", account);
		// commit writes to disk synchronously and returns whether it succeeded; like every setter
		// in this class, this one ignores that result.
		editor.commit();
	}

	/**
	 * Returns "" when no password has been stored.
	 */
	public static String getPassword(Context context) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("password", "");
	}

	public static void setPassword(Context context, String password) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("password", password);
		editor.commit();
	}

	/**
	 * Reads a login flag that only setIsLogined changes; getIsUserLogin instead derives login
	 * state from UserId, and nothing here keeps the two in step.
	 */
	public static boolean isLogined(Context context) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("islogined", false);
	}

	/**
	 * Only the islogined flag changes; UserId and the per-user keys stay as they are.
	 */
	public static void setIsLogined(Context context, boolean isLogined) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("islogined", isLogined);
		editor.commit();
	}

	/**
	 * Returns "" until setSelectedActivityId has stored a value.
	 */
	public static String getSelectedActivityId(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("selected_activity_id", "");
	}

	/**
	 * Despite its name, the account parameter is the activity id written under
	 * selected_activity_id.
	 */
	public static void setSelectedActivityId(Context context, String account) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("selected_activity_id", account);
		editor.commit();
	}

	/**
	 * Stored under KeyChange2CardPhone; getChange2CardPhone reads the same key back.
	 */
	public static void setChange2CardPhone(Context context, String phone) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("KeyChange2CardPhone", phone);
		editor.commit();
	}

	/**
	 * Returns "" when no phone has been stored.
	 */
	public static String getChange2CardPhone(Context context) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("KeyChange2CardPhone", "");
	}

	/**
	 * Returns the stored JSON text without parsing it; "" when absent.
	 */
	public static String getSaveShowJson(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("save_show_json", "");
	}

	/**
	 * Stores the text as given; the content is not checked as JSON.
	 */
	public static void setSaveShowJson(Context context, String showJson) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("save_show_json", showJson);
		editor.commit();
	}

	/**
	 * Resolves the weather city id through a chain: the weather-specific city, else the selected
	 * city, else the server city id, else "1073". Example: no weather city is stored and
	 * SelectedCityId is "0"; getSelectedCityId maps that to "1073", which passes both checks and
	 * is returned. Example: a stored weather city of "0" fails the first check, so server_ctid is
	 * tried; if Validator.isEffective rejects that too, the result is "1073".
	 */
	public static String getWeaterCity(Context context) {
		if (MbConstant.DEBUG) {
			Log.d("soldier", "context : " + context);
		}
		String id = "";
		// A null context returns "" before PreferenceManager is reached; only this getter and
		// getWeaterLastCategory guard null here.
		if (context == null) {
			return id;
		}
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// getSelectedCityId serves only as the getString default, so it applies only when
		// weater_selected_city is absent; a stored empty value is returned and handled by the
		// checks below.
		String cur_id = getSelectedCityId(context);
		id = sharepre.getString("weater_selected_city", cur_id);
		// Both Validator rejection and the literal "0" count as no city, so the server city id is
		// tried next.
		if (!Validator.isEffective(id) || "0".equals(id)) {
			id = getServerCtid(context);
		}
		// Last fallback, so the method never returns empty once a non-null context was given.
		if (!Validator.isEffective(id) || "0".equals(id)) {
			id = "1073";
		}
		return id;
	}

	/**
	 * The showJson parameter holds the weather city id that getWeaterCity reads first.
	 */
	public static void setWeaterCity(Context context, String showJson) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("weater_selected_city", showJson);
		editor.commit();
	}

	/**
	 * Stores an int that getWeaterLastCategory reads back.
	 */
	public static void setWeaterLastCategory(Context context, int id) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putInt("weater_last_category", id);
		editor.commit();
	}

	/**
	 * A null context yields 0, the same value as a missing key.
	 */
	public static int getWeaterLastCategory(Context context) {
		if (context == null) {
			return 0;
		}
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getInt("weater_last_category", 0);
	}

	/**
	 * Returns "" when no local remind id is stored.
	 */
	public static String getDiaryRemindLocalId(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("LocalRemindId", "");
	}

	/**
	 * Overwrites the single stored LocalRemindId; it is one value, not a list.
	 */
	public static void setDiaryRemindLocalId(Context context, String ldrid) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("LocalRemindId", ldrid);
		editor.commit();
	}

	/**
	 * Adds sgid once to a JSON array of ids kept as a string under HasGuessStart. Example: stored
	 * ["a"] with sgid "b" becomes ["a","b"]; with sgid "a" the method returns early and writes
	 * nothing. The read, the duplicate check and the write are separate steps, so two overlapping
	 * calls can each save their own version of the array.
	 */
	public static void setHasGuessStart(Context context, String sgid) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		String str = getHasGuessStart(context);
		// The parse happens before the validity check, but its result is kept only when the stored
		// text passes Validator.isEffective; otherwise the else branch replaces it.
		JSONArray array = JSONArray.parseArray(str);
		if (Validator.isEffective(str)) {
			boolean has = false;
			for (int i = 0; i < array.size(); i++) {
				String id = array.getString(i);
				if (id.equals(sgid)) {
					has = true;
					break;
				}
			}
			// An id already present leaves the stored array untouched, so repeated calls cost no
			// write.
			if (has) {
				return;
			}
		} else {
			// Starts an empty array when nothing usable was stored.
			array = new JSONArray();
		}
		array.add(sgid);
		// The whole array is serialized again and replaces the previous string.
		String result = array.toJSONString();
		editor.putString("HasGuessStart", result);
		editor.commit();
	}

	/**
	 * Returns the raw JSON array text, or "" when no id has been recorded.
	 */
	public static String getHasGuessStart(Context context) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("HasGuessStart", "");
	}

	/**
	 * Performs the same lookup as setHasGuessStart without writing. Empty or rejected text gives
	 * false, and a null parse result is skipped rather than dereferenced.
	 */
	public static boolean hasGuessStart(Context context, String sgid) {
		boolean result = false;
		String json = getHasGuessStart(context);
		if (Validator.isEffective(json)) {
			JSONArray array = JSONArray.parseArray(json);
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					String id = array.getString(i);
					if (id.equals(sgid)) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Token is stored under a fixed key that getDeviceToken reads back.
	 */
	public static void setDeviceToken(Context context, String token) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("tmp..tmp..", token);
		editor.commit();
	}

	/**
	 * Returns "" when no token has been stored.
	 */
	public static String getDeviceToken(Context context) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("tmp..tmp..", "");
	}

	/**
	 * The value stored here is the second fallback in getWeaterCity.
	 */
	public static void setServerCtid(Context context, String ctid) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("server_ctid", ctid);
		editor.commit();
	}

	/**
	 * Returns "" when absent; getWeaterCity treats that as no city when Validator rejects it.
	 */
	public static String getServerCtid(Context context) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("server_ctid", "");
	}

	/**
	 * Maps a stored "0" to "1073"; a missing key still returns "" unchanged. getWeaterCity uses
	 * this as its default, and getDataChanged uses it to build the MessageCenter key.
	 */
	public static String getSelectedCityId(Context context) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		String cityId = sharepre.getString("SelectedCityId", "");
		if ("0".equals(cityId)) {
			// 返回默认城市id
			cityId = "1073";
		}
		return cityId;
	}

	/**
	 * The stored id affects getWeaterCity, unless a weather city is set, and the MessageCenter@
	 * key checked by getDataChanged.
	 */
	public static void setSelectedCityId(Context context, String cityId) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("SelectedCityId", cityId);
		editor.commit();
	}

	/**
	 * The name is stored separately from the id; no code here keeps the two consistent.
	 */
	public static String getSelectedCityName(Context context) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("SelectedCityName", "");
	}

	public static void setSelectedCityName(Context context, String cityName) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("SelectedCityName", cityName);
		editor.commit();
	}

	/**
	 * 设置服务器日期
	 * 
	 * @param context
	 * @param date
	 */
	public static void setServerDate(Context context, String date) {
		// Stores the date string as given, with no parsing or format check.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("Server_date", date);
		editor.commit();

	}

	/**
	 * 获取服务器日期
	 * 
	 * @param context
	 * @return
	 */
	public static String getServerDate(Context context) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "" when no server date has been stored.
		return sharepre.getString("Server_date", "");
	}

	/**
	 * Defaults to true, so the alert counts as enabled until setVersionAlert(false) is stored.
	 */
	public static boolean getVersionAlert(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("VersionUpdate", true);
	}

	public static void setVersionAlert(Context context, boolean show) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("VersionUpdate", show);
		editor.commit();
	}

	/**
	 * 贴吧是否发版
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getHasPostPublish(Context context) {
		// Defaults to false until a value is stored.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("HasPostPublish", false);
	}

	public static void setHasPostPublish(Context context, boolean has) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("HasPostPublish", has);
		editor.commit();
	}

	/**
	 * 获取默认收货地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getDefaultMallAddressId(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);

		return "";
	}

	/**
	 * 设置默认收货地址
	 * 
	 * @param context
	 * @param uaid
	 */
	public static void setDefaultMallAddressId(Context context, String uaid) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("getDefaultMallAddressId", uaid);
		editor.commit();
	}

	/**
	 * Removes any key by name, including keys other methods build at runtime such as countdown
	 * timer ids or module flags; afterwards the matching getter returns its default.
	 */
	public static void removeKey(Context context, String key) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 根据配置值判断是否需要显示5.0.0新人引导提示
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isStartupUIShow(Context context) {
		// Defaults to true, so the guide shows until setStartupUIShow(false) has been stored.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("startup_show5.0.0", true);
	}

	/**
	 * 标记5.0.0新人引导信息不需要再显示
	 * 
	 * @param context
	 * @param show
	 */
	public static void setStartupUIShow(Context context, boolean show) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("startup_show5.0.0", show);
		editor.commit();
	}

	/**
	 * 根据配置值判断是否需要显示5.0.0新人引导提示Toast
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isStartupToast(Context context) {
		// Defaults to true, so the toast shows until setStartupToast(false) has been stored.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("startup_toast5.0.0", true);
	}

	/**
	 * 标记5.0.0新人引导提示Toast信息不需要再显示
	 * 
	 * @param context
	 * @param toast
	 */
	public static void setStartupToast(Context context, boolean toast) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("startup_toast5.0.0", toast);
		editor.commit();
	}

	/**
	 * 是否自动获得焦点
	 * 
	 * @param context
	 * @param isAutofocus
	 */
	public static void setIsAutoFocus(Context context, boolean isAutofocus) {

		// Writes IsAutofocus, which getIsAutoFocus reads with a default of false.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("IsAutofocus", isAutofocus);
		editor.commit();
	}

	/**
	 * 存储分享内容
	 * 
	 * @param context
	 * @param sms
	 */
	public static void setShareMessage(Context context, String sms) {
		// Stores one share message; a later call replaces it.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("sharemessage", sms);
		editor.commit();
	}

	/**
	 * 读取分享内容
	 * 
	 * @param context
	 * @return
	 */
	public static String getShareMessage(Context context) {

		// Returns "" when no share message has been stored.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("sharemessage", "");
	}

	/**
	 * 是否自动获得焦点
	 * 
	 * @param context
	 */
	public static boolean getIsAutoFocus(Context context) {

		// Defaults to false until setIsAutoFocus stores a value.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("IsAutofocus", false);
	}

	/**
	 * 是否提示声音
	 * 
	 * @param context
	 */
	public static boolean getIsPlayBeep(Context context) {

		// Reads PrefInfoSound, the key written by setSoundEnable; defaults to true.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("PrefInfoSound", true);
	}

	/**
	 * Changes the flag that getIsPlayBeep returns.
	 */
	public static void setSoundEnable(Context context, boolean enable) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("PrefInfoSound", enable);
		editor.commit();
	}

	/**
	 * 是否震动
	 * 
	 * @param context
	 */
	public static boolean getIsVibrate(Context context) {

		// Reads PrefVibrate with a default of false.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("PrefVibrate", false);
	}

	/**
	 * Changes the flag that getIsVibrate returns.
	 */
	public static void setVibrateEnable(Context context, boolean enable) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("PrefVibrate", enable);
		editor.commit();
	}

	/**
	 * 是否接收消息
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getIsNotificationReceivable(Context context) {
		// Defaults to true, so messages count as receivable until disabled.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("PrefNotification", true);
	}

	/**
	 * Changes the flag that getIsNotificationReceivable returns.
	 */
	public static void setNotificationEnable(Context context, boolean enable) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("PrefNotification", enable);
		editor.commit();
	}

	/**
	 * 记录是否保留用户输入手机号
	 * 
	 * @param context
	 * @param remembered
	 * @param phone
	 */
	public static void setPayRemPhoneNum(Context context, boolean remembered,
			final String phone) {
		// Writes the remember flag and the phone in one commit so they change together. Example:
		// remembered false with phone "123" stores payremphone false and payphone "", so the
		// passed number is dropped.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("payremphone", remembered);
		if (!remembered)
			editor.putString("payphone", "");
		else
			editor.putString("payphone", phone);
		editor.commit();
	}

	/**
	 * 获取标识值
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getPayRemPhoneNumStatus(Context context) {

		// Defaults to false when the flag has never been saved.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("payremphone", false);
	}

	/**
	 * 获取用户输入的手机号
	 * 
	 * @param context
	 * @return
	 */
	public static String getPayRemPhoneNum(Context context) {

		// Returns "" when no phone is remembered or remembering is off.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("payphone", "");
	}

	/**
	 * 设置UserId, 空字符串代表没有登录
	 * 
	 * @param context
	 * @param mAccountId
	 */
	public static void setUserId(Context context, String mAccountId) {

		// Changing the id also changes which per-user keys the nickname, head image, points and
		// phone accessors use; an empty string counts as logged out for getIsUserLogin.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("UserId", mAccountId);
		editor.commit();

	}

	/**
	 * Returns "" when no user id has been stored, which getIsUserLogin reads as logged out.
	 */
	public static String getUserId(Context context) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("UserId", "");
	}

	/**
	 * Defaults to 0 when no value has been saved.
	 */
	public static int getCityRv(Context context) {
		SharedPreferences sharePre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharePre.getInt("CityRv", 0);
	}

	/**
	 * Stores the int read back by getCityRv.
	 */
	public static void setCityRv(Context context, int rv) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putInt("CityRv", rv);
		editor.commit();
	}

	/**
	 * @param context
	 * @return 获得用户头像——>会有头像的URL
	 */
	public static String getUserHeadImageUrl(Context context) {

		// The key ends with the current user id. Example: with UserId "42" this reads
		// "userheadimage@42"; when logged out, the key is "userheadimage@".
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("userheadimage@" + getUserId(context), "");
	}

	/**
	 * @param context
	 * @param UserHeadImage
	 *            设置用户头像
	 */
	public static void setUserHeadImageUrl(Context context, String UserHeadImage) {
		// A null url is ignored, so the stored image is kept; an empty string is still written.
		if (UserHeadImage != null) {
			SharedPreferences sharepre = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sharepre.edit();
			editor.putString("userheadimage@" + getUserId(context),
					UserHeadImage);
			editor.commit();
		}
	}

	/**
	 * @param context
	 * @return 获得用户昵称
	 */
	public static String getUserNickName(Context context) {

		// Reads the nickname of the current user id, "" when none is stored for that id.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("usernickname@" + getUserId(context), "");
	}

	/**
	 * @param context
	 * @param UserNickName
	 *            设置用户昵称
	 */
	public static void setUserNickName(Context context, String UserNickName) {
		// A null nickname leaves the stored one unchanged.
		if (UserNickName != null) {
			SharedPreferences sharepre = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sharepre.edit();
			editor.putString("usernickname@" + getUserId(context), UserNickName);
			editor.commit();
		}
	}

	/**
	 * @param context
	 * @return 获得用户积分
	 */
	public static String getUserPoints(Context context) {

		// Points are kept as a string under the current user's key, "" when none is stored.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("userpoints@" + getUserId(context), "");
	}

	/**
	 * @param context
	 * @param Points
	 *            设置用户积分
	 */
	public static void setUserPoints(Context context, String Points) {
		// A null value is ignored, so previously stored points remain.
		if (Points != null) {
			SharedPreferences sharepre = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sharepre.edit();
			editor.putString("userpoints@" + getUserId(context), Points);
			editor.commit();
		}
	}

	/**
	 * 获得用户手机号码
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserPhoneNumber(Context context) {

		// The same key literal must be used by the setter for values to round-trip.
		SharedPreferences sharePre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharePre.getString("userphonenuWccer@" + getUserId(context), "");
	}

	/**
	 * 设置用户手机号码
	 * 
	 * @param context
	 * @param phoneNumber
	 */
	public static void setUserPhoneNumber(Context context, String phoneNumber) {

		// This setter has no null check; SharedPreferences treats putString with a null value as
		// removing the key.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("userphonenuWccer@" + getUserId(context), phoneNumber);
		editor.commit();
	}

	/**
	 * 退出登录,清空UserId
	 * 
	 * @param context
	 */
	public static void setUserLoginOut(Context context) {
		// Clears only UserId; per-user values remain stored under the old id suffix and reappear
		// if that id is set again, and the islogined flag is not touched.
		setUserId(context, "");

	}

	/**
	 * 根据userId判断用户是否已经登录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getIsUserLogin(Context context) {
		// Any non-empty id counts as logged in; a missing key returns "" and so counts as logged
		// out.
		return !"".equals(getUserId(context));
	}

	/**
	 * @param context
	 * @return 即时通讯用户名
	 */
	public static String getImAccount(Context context) {

		// Returns "" when no IM account has been stored.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("im_account", "");
	}

	/**
	 * @param context
	 * @param account
	 *            设置即时通讯用户名
	 */
	public static void setImAccount(Context context, String account) {
		// Stored under im_account, a key separate from the one setChatUserAccount writes.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("im_account", account);
		editor.commit();
	}

	/**
	 * @param context
	 * @return 即时通讯密码
	 */
	public static String getImPassword(Context context) {

		// Returns "" when no IM password has been stored.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("im_password", "");
	}

	/**
	 * @param context
	 * @param password
	 *            设置即时通讯密码
	 */
	public static void setImPassword(Context context, String password) {

		// Stores the password under im_password as given.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("im_password", password);
		editor.commit();
	}

	/**
	 * @param context
	 * @return 获得上一次选择的快递公司
	 */
	public static String getExpressCompany(Context context) {

		// Returns "" when no company has been chosen before.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("ExpressCompany", "");
	}

	/**
	 * 设置上一次选择的快递公司
	 * 
	 * @param context
	 */
	public static void setExpressCompany(Context context, String str) {

		// Overwrites the remembered company; getChoosedExcompany keeps a separate flag.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("ExpressCompany", str);
		editor.commit();
	}

	/**
	 * 记录时长
	 * 
	 * @param context
	 * @param timerId
	 * @param num
	 */
	public static void setCountDownOverTime(Context context, String timerId,
			long num) {

		// timerId is used directly as the key, so it shares one namespace with every other key
		// here. It must not match a key holding another type, or a typed getter for that key would
		// throw ClassCastException.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putLong(timerId, num);
		editor.commit();
	}

	/**
	 * Returns 0 when no time is stored for timerId.
	 */
	public static long getCountDownOverTime(Context context, String timerId) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getLong(timerId, 0);
	}

	/****************** 通知和广告 *****************/

	public static void setShowNotice(Context context, boolean enable) {
		// Writes PrefNoticeItem; no getter in this class reads it.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("PrefNoticeItem", enable);
		editor.commit();
	}

	/**
	 * Writes PrefAdvertItem; no getter in this class reads it.
	 */
	public static void setShowAdvert(Context context, boolean enable) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("PrefAdvertItem", enable);
		editor.commit();
	}

	/**
	 * Defaults to true when the flag has never been saved.
	 */
	public static boolean isAutoVoice(Context context) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("PrefAutoVoice", true);
	}

	/**
	 * Changes the flag that isAutoVoice returns.
	 */
	public static void setAutoVoiceEnable(Context context, boolean enable) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("PrefAutoVoice", enable);
		editor.commit();
	}

	/**
	 * Writes the flag that getAutoUpdate reads.
	 */
	public static void setAutoUpdate(Context context, boolean update) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("PrefAutoUpdate5.0.0", update);
		editor.commit();
	}

	/**
	 * 没有数据的时候默认返回true
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getAutoUpdate(Context context) {
		// Reads a versioned key, so a value saved under a different key name does not carry over
		// and the true default applies.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("PrefAutoUpdate5.0.0", true);
	}

	/****************** 节日闪屏 *****************/

	public static String getLatestVersionId(Context context) {
		// Returns "" until setLatestVersionId stores a version.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("latest_version", "");
	}

	/**
	 * Overwrites the single stored latest version string.
	 */
	public static void setLatestVersionId(Context context, String version) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("latest_version", version);
		editor.commit();
	}

	/**
	 * Writes start, end and url in one commit so the three getters see one consistent set; the
	 * strings are not parsed or validated.
	 */
	public static void setFestivalFlashInfo(Context context, String startday,
			String endday, String url) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("flash_start", startday);
		editor.putString("flash_end", endday);
		editor.putString("flash_url", url);
		editor.commit();
	}

	/**
	 * Returns -1 when no flash version has been stored.
	 */
	public static int getFestivalFlashVersion(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getInt("flash_version", -1);
	}

	/**
	 * Stores the int that getFestivalFlashVersion returns.
	 */
	public static void setFestivalFlashVersion(Context context, int version) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putInt("flash_version", version);
		editor.commit();
	}

	/**
	 * Returns 100 when no count has been stored.
	 */
	public static int getFestivalFlashShowNums(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getInt("flash_shownums", 100);
	}

	/**
	 * Overwrites the stored count with the given value.
	 */
	public static void setFestivalFlashShowNums(Context context, int showNums) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putInt("flash_shownums", showNums);
		editor.commit();
	}

	/**
	 * Returns "" unless setFestivalFlashInfo has stored a start day.
	 */
	public static String getFestivalFlashStartday(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("flash_start", "");
	}

	/**
	 * Returns "" unless setFestivalFlashInfo has stored an end day.
	 */
	public static String getFestivalFlashEndDay(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("flash_end", "");
	}

	/**
	 * Returns "" unless setFestivalFlashInfo has stored a url.
	 */
	public static String getFestivalFlashImgUrl(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("flash_url", "");
	}

	/**
	 * 设置是否选择了快递公司
	 * 
	 * @param context
	 */
	public static void setChoosedExcompany(Context context, boolean choosed) {
		// This flag is independent of the company string stored by setExpressCompany.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("choosedExcompany", choosed);
		editor.commit();
	}

	/**
	 * 获取是否选择了快递公司
	 * 
	 * @param context
	 */
	public static boolean getChoosedExcompany(Context context) {
		// Defaults to false.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("choosedExcompany", false);
	}

	/**
	 * 百度推送的userid
	 * 
	 * @param context
	 */
	public static void setBaiduPushUserId(Context context, String userid) {
		// Stores the push user id as given, with no check.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("BaiduPushUserId", userid);
		editor.commit();
	}

	/**
	 * Returns "" when no id has been stored.
	 */
	public static String getBaiduPushUserId(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("BaiduPushUserId", "");
	}

	/**
	 * 小米推送的userid
	 * 
	 * @param context
	 */
	public static void setXiaomiPushUserId(Context context, String userid) {
		// Stores the push user id as given, with no check.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("XiaomiPushUserId", userid);
		editor.commit();
	}

	/**
	 * Returns "" when no id has been stored.
	 */
	public static String getXiaomiPushUserId(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("XiaomiPushUserId", "");
	}

	public static void setIsAudioListenHandFree(Context context,
			boolean isHandFree) {
		// Stores the flag read by getIsAudioListenHandFree.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("IsAudioListenHandFree", isHandFree);
		editor.commit();
	}

	/**
	 * Defaults to true, so hands-free counts as on until set false.
	 */
	public static boolean getIsAudioListenHandFree(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("IsAudioListenHandFree", true);
	}

	/**
	 * Defaults to true until a value is stored.
	 */
	public static boolean isShakableShowable(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("IsShakableShowable", true);
	}

	/**
	 * Hiding also switches off goods shaking first, in its own commit; showing again does not
	 * restore the goods flag, which stays false until setShakable4Goods(true).
	 */
	public static void setShakableShowable(Context context, boolean show) {
		if (!show) {
			setShakable4Goods(context, false);
		}
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("IsShakableShowable", show);
		editor.commit();
	}

	/**
	 * Reads a versioned key with a default of true.
	 */
	public static boolean getShakable4Goods(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("IsShakable_Goods5.0.0", true);
	}

	/**
	 * Also called by setShakableShowable(false) to switch goods shaking off.
	 */
	public static void setShakable4Goods(Context context, boolean able) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("IsShakable_Goods5.0.0", able);
		editor.commit();
	}

	/**
	 * 设置某个接口的版本号, 对于一些文件本地化，见如 区域列表, 通过接口中的文件版本校验，看是否有更新
	 * 
	 * @param context
	 * @param url
	 * @param version
	 */
	public static void setVersion(Context context, String url, String version) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString(MbConstant.Mb_URL + "@" + url, version);
		editor.commit();
	}

	/**
	 * 设置某个接口的版本号,同一个接口，通过不同的参数来区分需要不同的版本号记录的， 比如天气等
	 * 
	 * @param context
	 * @param url
	 * @param version
	 * @param cityId
	 */
	public static void setVersion(Context context, String url, String version,
			String cityId) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString(MbConstant.Mb_URL + "@" + url + "@" + cityId, version);
		editor.commit();
	}

	/**
	 * 查看某个接口对应的版本号，对于一些文件本地化，见如区域列表,
	 * 返回值""表示没有版本号记录
	 * 
	 * @param context
	 * @param url
	 * @return
	 */

	public static String getVersion(Context context, String url) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString(MbConstant.Mb_URL + "@" + url, "");
	}

	/**
	 * 查看某个接口对应的版本号，同一个接口，通过不同的参数来区分需要不同的版本号记录的， 比如天气,
	 * 返回值""表示没有版本号记录
	 * 
	 * @param context
	 * @param url
	 * @param cityId
	 * @return
	 */

	public static String getVersion(Context context, String url, String cityId) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString(MbConstant.Mb_URL + "@" + url + "@" + cityId,
				"");
	}

	/**
	 * 获取某个模块的数据是否被刷新
	 * 
	 * @param context
	 * @param module
	 */
	public static boolean getDataChanged(Context context, String module) {
		boolean flag = false;
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The message-center part depends on getSelectedCityId, so changing the city changes which
		// key is checked.
		if ("UserCenter".equals(module)) {
			if (sharepre.getBoolean("Fruit@Order", false)
					|| sharepre.getBoolean("LocalSpecialty@Order", false)
					|| sharepre.getBoolean("ExchangeCenter", false)
					|| sharepre
							.getBoolean(
									"MessageCenter@"
											+ getSelectedCityId(context),
									false)) {
				flag = true;
			}
		} else if ("OnlineSupportCenter".equals(module)) {
			// True only when support is enabled, a chat account exists and at least one unread
			// message is counted.
			if (isOnlineSupportEnable(context)
					&& getNewSupportMessageNum(context) > 0) {
				flag = true;
			}
		} else {
			// Other modules read the plain key that setDataChanged writes, false when absent.
			flag = sharepre.getBoolean(module, false);
		}
		return flag;
	}

	/**
	 * 设置刷新标志
	 * 
	 * @param context
	 * @param module
	 * @param isChanged
	 */
	public static void setDataChanged(Context context, String module,
			boolean isChanged) {

		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean(module, isChanged);
		editor.commit();
	}

	/**
	 * 是否已经显示手机滑屏提示
	 * 
	 * @param context
	 */
	public static boolean isShowSlideTip(Context context) {

		// Defaults to false, meaning the tip has not been shown.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("SlideTip", false);
	}

	/**
	 * 是否已经显示手机滑屏提示
	 * 
	 * @param context
	 */
	public static void setShowSlideTip(Context context, boolean show) {
		// Stores the shown flag that isShowSlideTip returns.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("SlideTip", show);
		editor.commit();
	}

	/**
	 * 设置聊天用户账户
	 * 
	 * @param context
	 * @param account
	 */
	public static void setChatUserAccount(Context context, String account) {
		// Key is prefixed with MbConstant.Mb_URL; both isOnlineSupportEnable overloads require
		// this value to pass Validator.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString(MbConstant.Mb_URL + "@IMAccount", account);
		editor.commit();
	}

	/**
	 * 获取聊天用户账户
	 * 
	 * @param context
	 */
	public static String getChatUserAccount(Context context) {

		// Returns "" when no chat account has been stored.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString(MbConstant.Mb_URL + "@IMAccount", "");
	}

	/**
	 * 设置是否可以支持在线支持
	 * 
	 * @param context
	 * @param enable
	 */
	public static void setOnlineSupportEnable(Context context, boolean enable) {
		// The flag alone does not enable support; isOnlineSupportEnable also needs a chat account.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean(MbConstant.Mb_URL + "@OnlineSupport", enable);
		editor.commit();
	}

	/**
	 * 获取是否可以支持在线支持
	 * 
	 * @param context
	 */
	public static boolean isOnlineSupportEnable(Context context) {
		// Both the stored flag and a valid chat account are needed; the flag alone gives false.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean(MbConstant.Mb_URL + "@OnlineSupport", false)
				&& Validator.isEffective(getChatUserAccount(context));
	}

	/**
	 * 设置屏蔽在线支持某项功能
	 * 
	 * @param context
	 */
	public static void setOnlineSupportDisable(Context context, int actTag) {
		// Removes every occurrence of the tag wrapped in single quotes from the stored list text.
		// The quotes stop tag 1 from matching inside '12'. Example: list "['1','12']" with actTag
		// 1 becomes "[,'12']", and the text is not re-parsed.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString(
				MbConstant.Mb_URL + "@OnlineSupportFuctionList",
				sharepre.getString(MbConstant.Mb_URL + "@OnlineSupportFuctionList", "").replace("'" + actTag + "'", ""));
		editor.commit();
	}

	/**
	 * 获取是否可以支持在线支持某项功能
	 * 
	 * @param context
	 */
	public static boolean isOnlineSupportEnable(Context context, int actTag) {
		// Needs the enable flag, a valid chat account and the quoted tag in the list text.
		// Example: list "['3']" with actTag 3 gives true if the other two checks pass; actTag 31
		// gives false.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean(MbConstant.Mb_URL + "@OnlineSupport", false)
				&& Validator.isEffective(getChatUserAccount(context))
				&& sharepre.getString(
						MbConstant.Mb_URL + "@OnlineSupportFuctionList", "")
						.contains("'" + actTag + "'");
	}

	/**
	 * 设置在线支持的功能列表
	 * 
	 * @param context
	 */
	public static void setOnlineSupportFuctionList(Context context, String json) {
		// The list text is stored as given and replaces any removals done by
		// setOnlineSupportDisable.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString(MbConstant.Mb_URL + "@OnlineSupportFuctionList", json);
		editor.commit();
	}

	/**
	 * 设置未读消息
	 * 
	 * @param context
	 * @param num
	 */
	public static void setNewSupportMessageNum(Context context, int num) {
		// getDataChanged("OnlineSupportCenter") reports a change only while this count is above 0.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putInt(MbConstant.Mb_URL + "@NewSupportMessageNum", num);
		editor.commit();

	}

	/**
	 * 获取未读消息
	 * 
	 * @param context
	 * @return
	 */
	public static int getNewSupportMessageNum(Context context) {
		// Returns 0 when no count has been stored.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getInt(MbConstant.Mb_URL + "@NewSupportMessageNum", 0);
	}

	/**
	 * 存储多选的数据
	 * 
	 * @param context
	 * @param strJson
	 */
	public static void setMultiSelectedValue(Context context, String strJson) {
		// Stores the text as given; one value shared by all callers.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putString("multiselectedstrJson", strJson);
		editor.commit();

	}

	/**
	 * 读取多选的数据
	 * 
	 * @param context
	 */
	public static String getMultiSelectedValue(Context context) {
		// Returns "" when nothing has been stored.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getString("multiselectedstrJson", "");
	}

	/**
	 * 设置专家咨询未读消息数
	 * 
	 * @param context
	 * @param num
	 */
	public static void setNewExpertConsultMessageNum(Context context, int num) {
		// Stored under a key prefixed with MbConstant.Mb_URL.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putInt(MbConstant.Mb_URL + "@NewExpertConsultMessageNum", num);
		editor.commit();

	}

	/**
	 * 获取专家咨询未读消息数
	 * 
	 * @param context
	 * @return
	 */
	public static int getNewExpertConsultMessageNum(Context context) {
		// Returns 0 when no count has been stored.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getInt(MbConstant.Mb_URL + "@NewExpertConsultMessageNum", 0);
	}
	
	/**
	 * 设置专家咨询消息总数
	 * 
	 * @param context
	 * @param num
	 */
	public static void setTotalExpertConsultMessageNum(Context context, int num) {
		// Kept separately from the unread count; nothing here keeps the two consistent.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putInt(MbConstant.Mb_URL + "@TotalExpertConsultMessageNum", num);
		editor.commit();

	}

	/**
	 * 获取专家咨询消息总数
	 * 
	 * @param context
	 * @return
	 */
	public static int getTotalExpertConsultMessageNum(Context context) {
		// Returns 0 when no total has been stored.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getInt(MbConstant.Mb_URL + "@TotalExpertConsultMessageNum", 0);
	}

	/**
	 * 是否支持语音评论
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isVoiceCommentEnable(Context context,int type) {
		// Key is "VoiceComment@" plus type, so each type has its own flag; the default is true.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("VoiceComment@"+type, true);
	}

	/**
	 * Changes only the given type; the others keep their value or the true default.
	 */
	public static void setVoiceCommentEnable(Context context, int type,boolean enable) {
		
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("VoiceComment@"+type, enable);
		editor.commit();
	}

	/**
	 * 崩溃在本地次数
	 * @param context
	 * @param times
	 */
	public static void setCrashLogTimes(Context context, int times) {
		
		// Stores the count as given; no increment is done here.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putInt("Crash_Log5.0.0", times);
		editor.commit();
	}
	
	/**
	 * 崩溃在本地次数
	 * @param context
	 * @return
	 */
	public static int getCrashLogTimes(Context context) {
		// Returns 0 when no count has been stored.
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getInt("Crash_Log5.0.0", 0);
	}

	/**
	 * Defaults to false.
	 */
	public static boolean isLifeMediaEnable(Context context) {
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharepre.getBoolean("LifeMedia", false);
	}

	/**
	 * Stores the flag read by isLifeMediaEnable.
	 */
	public static void setLifeMediaEnable(Context context, boolean enable) {
		
		SharedPreferences sharepre = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("LifeMedia", enable);
		editor.commit();
	}
	
	/**
	 * 设置价格范围
	 * @param context
	 * @param value
	 */
	public static void setPriceRangeValue(Context context, String value){
		// Stores the range text as given; it is not parsed.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("pricerangevalue", value);
		editor.commit();
	}
	
	/**
	 * Returns "" when no range has been stored.
	 */
	public static String getPriceRangeValue(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pricerangevalue", "");
	}
	
	/**
	 * 是否全选
	 * @param context
	 * @param enable
	 */
	public static void setAllSelected(Context context, boolean enable){
		// Stores the flag read by isAllSelected.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		 editor.putBoolean("allselected", enable);
		 editor.commit();
	}
	
	/**
	 * Defaults to false.
	 */
	public static boolean isAllSelected(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("allselected", false);
	}
	
	/**
	 * 是否显示对话框
	 * @param context
	 * @param enable
	 */
	public static void setShowStoreAttentionDialog(Context context, boolean enable){
		// Stores the flag read by isShowStoreAttentionDialog.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		 editor.putBoolean("showdialog", enable);
		 editor.commit();
	}
	
	/**
	 * Defaults to true, so the dialog shows until set false.
	 */
	public static boolean isShowStoreAttentionDialog(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("showdialog", true);
	}

	/**
	 * Joins the codes with a space after each one. Example: {"a","b"} is stored as "a b ". A null
	 * array stores "", and a null element is appended as the text null. A code that contains
	 * whitespace is split into several codes on read.
	 */
	public static void setRainbowCodeList(Context context, String[] codeList) {
		String codes = "";
		if (codeList != null) {
			for (String code : codeList) {
				codes += code + " ";
			}
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("RainbowCodes", codes);
		editor.commit();
	}

	public static String[] getRainbowCodeList(Context context) {
		// trim drops the trailing space that the setter leaves after the last code.
		String codes = PreferenceManager.getDefaultSharedPreferences(context).getString("RainbowCodes", "").trim();
		if (MbConstant.DEBUG) {
			Log.e("zalviza_qj", "-------------RainbowCodeList: " + codes);
		}
		// Empty text gives null rather than an array, because splitting "" would give one empty
		// code. Example: "a b " trims to "a b" and splits to ["a","b"].
		return codes.equals("") ? null : codes.split("\\s+");
	}
	
	/**
	 * Returns the fixed Chinese placeholder text when no tip has been stored.
	 */
	public static String getExposureTip(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("ExposureTips", "暂无须知");
	}

	/**
	 * Overwrites the stored tip; getExposureTip returns it instead of the placeholder.
	 */
	public static void setExposureTip(Context context, String tip) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ExposureTips", tip);
		editor.commit();
	}

	/**
	 * Stores the server url string as given.
	 */
	public static void setCurServer(Context context, String url) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("CurServer", url);
		editor.commit();
	}
	/**
	 * Returns "" when no server has been stored.
	 */
	public static String getCurServer(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("CurServer", "");
	}

	/**
	 * Returns "1" when no value has been stored.
	 */
	public static String getCamAutoFocus(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("PrefAutoFocus", "1");
	}


	/**
	 * A stored PrefFlash value always wins; only the default depends on the device. The
	 * manufacturer check is case-sensitive and matches only the two spellings given, which get
	 * "5". The one model string checked gets "2", and every other device gets "1".
	 */
	public static String getCamFlashMode(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return (
			(Build.MANUFACTURER.equals("motorola") || Build.MANUFACTURER.equals("Motorola"))
			? sharedPrefs.getString("PrefFlash", "5")
			: (	Build.MODEL.equals("MT620") 
			    ? sharedPrefs.getString("PrefFlash", "2") 
			    : sharedPrefs.getString("PrefFlash", "1")
				));
	}

	/**
	 * Returns "0" when no rotation has been stored.
	 */
	public static String getCameraRotate(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("PrefCameraRotate", "0");
	}
	/**
	 * Returns "0" when no camera has been selected.
	 */
	public static String getCameraSelect(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("PrefCameraSelect", "0");
	}

	/**
	 * Writes the five values in one commit, but only when both image types and both times are
	 * non-null. url is not checked, and putString with null removes start_adv_url.
	 */
	public static void setStartAdvImg(Context context, String stime, String etime, String url, String small_img_type, String big_img_type) {
		if (small_img_type==null || big_img_type==null || stime==null || etime==null) return;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("start_adv_stime", stime);
		editor.putString("start_adv_etime", etime);
		editor.putString("start_adv_url", url);
		editor.putString("start_adv_img_type_1", small_img_type);
		editor.putString("start_adv_img_type_2", big_img_type);
		editor.commit();
	}

	/**
	 * Stores the text under bank_msg, replacing any previous value.
	 */
	public static void setBankMsg(Context context, final String bankMsg) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("bank_msg", bankMsg);
		editor.commit();
	}

	/**
	 * Returns "" when no bank message has been stored.
	 */
	public static String getBankMsg(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("bank_msg", "");
	}

	/**
	 * Stored under alipay_msg, the key getAlipaykMsg reads.
	 */
	public static void setAlipay(Context context, final String msg) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("alipay_msg", msg);
		editor.commit();
	}

	/**
	 * Returns "" when no message has been stored.
	 */
	public static String getAlipaykMsg(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("alipay_msg", "");
	}

	/**
	 * Stores the order type read by getOrderTypeForWxPay.
	 */
	public static void setOrderTypeForWxPay(Context context, int orderType) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("order_type", orderType);
		editor.commit();
	}

	/**
	 * Returns 5000 when no order type has been stored.
	 */
	public static int getOrderTypeForWxPay(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("order_type", 5000);
	}
	
//============ 对常用字符串类型的读写快捷 ===========
	public static String readSharedPreferencesString(Context context, String tag) {
		// Unlike the typed string getters above, a missing key returns null, so callers must check
		// for null.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(tag, null);
	}
	
	/**
	 * Writes any string under the caller's tag in the same store as every other accessor, so a tag
	 * matching another key overwrites that value.
	 */
	public static void writeSharedPreferences(Context context, String tag, String data) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(tag, data);
		editor.commit();
	}
}
