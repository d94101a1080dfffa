/*
 * Keeps strings and Gson-serialized login and case beans in the private "law_firm_data"
 * SharedPreferences file, under keys the caller supplies. Every method opens that file through
 * getSharedPreferencesforLawFirm. Each write is committed synchronously. The key "isupdateapk" is
 * special: setData and getData both put the current day in front of it, so a flag saved on one day
 * reads as empty on the next.
 */
package com.talretra.wwh.lawfirm.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SharedPreferencesUtil {

	/**
	 * Each method calls this again for every read or write instead of keeping a reference.
	 */
	public static SharedPreferences getSharedPreferencesforLawFirm(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("law_firm_data",
				Context.MODE_PRIVATE);
		return sp;
	}

	public static void setData(Context mContext, String strKey, String strData) {
		// the update flag is stored per day
		if(strKey.equals("isupdateapk")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String currentTime = sdf.format(new Date());
			strKey = currentTime + strKey;
		}
		SharedPreferences.Editor editor = getSharedPreferencesforLawFirm(mContext).edit();
		editor.putString(strKey, strData);
		// commit writes to disk before returning; its boolean result is not checked.
		editor.commit();
	}

	public static void setLoginBean2(Context mContext, String strKey, LoginBean2 loginbean) {
		SharedPreferences.Editor editor = getSharedPreferencesforLawFirm(mContext).edit();
		Gson gson = new Gson();
		String strData = gson.toJson(loginbean);
		editor.putString(strKey, strData);
		editor.commit();
	}

	/**
	 * The default is the empty string, and Gson returns null for empty input, so this returns null
	 * when nothing was saved under the key.
	 */
	public static LoginBean2 getLoginBean2(Context mContext, String strKey) {
		Gson gson = new Gson();
        String strData = getSharedPreferencesforLawFirm(mContext).getString(strKey, "");
        LoginBean2 loginbean= gson.fromJson(strData,LoginBean2.class);
		return loginbean;
	}

	public static void setLoginBean(Context mContext, String strKey, LoginBean loginbean) {
		SharedPreferences.Editor editor = getSharedPreferencesforLawFirm(mContext).edit();
		Gson gson = new Gson();
		String strData = gson.toJson(loginbean);
		editor.putString(strKey, strData);
		editor.commit();
	}

	/**
	 * Same contract as getLoginBean2: null when the key is absent.
	 */
	public static LoginBean getLoginBean(Context mContext, String strKey) {
		Gson gson = new Gson();
		String strData = getSharedPreferencesforLawFirm(mContext).getString(strKey, "");
		LoginBean loginbean= gson.fromJson(strData,LoginBean.class);
		return loginbean;
	}

	public static void setCaseAddBean(Context mContext, String strKey, CaseAddBean caseAddBean) {
		SharedPreferences.Editor editor = getSharedPreferencesforLawFirm(mContext).edit();
		Gson gson = new Gson();
		String strData = gson.toJson(caseAddBean);
		editor.putString(strKey, strData);
		editor.commit();
	}

	/**
	 * Returns null when no case bean was saved under this key.
	 */
	public static CaseAddBean getCaseAddBean(Context mContext, String strKey) {
		Gson gson = new Gson();
		String strData = getSharedPreferencesforLawFirm(mContext).getString(strKey, "");
        CaseAddBean caseAddBean= gson.fromJson(strData,CaseAddBean.class);
		return caseAddBean;
	}

	public static String getData(Context mContext, String strKey) {
		// This must build the same dated key as setData, or the stored flag would never be found.
		if(strKey.equals("isupdateapk")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String currentTime = sdf.format(new Date());
			strKey = currentTime + strKey;
		}
		String strData = getSharedPreferencesforLawFirm(mContext).getString(strKey, "");
		if (isEmpty(strData)) {
			strData = "";
		}
		return strData;
	}

	/**
	 * The key is used as given, with no date prefix.
	 */
	public static void deleteDataBy(Context mContext, String strKey) {
		SharedPreferences.Editor editor = getSharedPreferencesforLawFirm(mContext).edit();
		editor.remove(strKey);
		editor.commit();
	}

	/**
	 * Removes every key in the file, including all saved beans and dated flags.
	 */
	public static void deleteData(Context mContext) {
		SharedPreferences.Editor editor = getSharedPreferencesforLawFirm(mContext).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * True for null or a zero-length string.
	 */
	public static boolean isEmpty(String str) {
		return (null == str) || (str.equals("")) || (str.length() == 0);
	}
}
