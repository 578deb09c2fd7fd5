/*
 * Saves the user and university fields on the device in the private "user_information"
 * preferences, with one string key per field, through a single instance per application object.
 * Every setter goes through put, which makes its own edit and apply. Every getter goes through
 * get, which returns null for a key that was never written. The keys hold the same set of values
 * as the fields of CurrentUserData.
 */
package com.elvinex.attendance.ucheckplusprof.Model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user of the last successful login, kept on the device so that the next start can log in
 * again without asking.
 */
public class UserInformation {
    private static UserInformation sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private UserInformation(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences("user_information", Context.MODE_PRIVATE);
    }

    public static synchronized UserInformation getInstance(Context context) {
        // A context from a different application object replaces the instance, so the preferences
        // read belong to the current application.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new UserInformation(context);
        }
        return sInstance;
    }

    public void clearData() {
        // Removes every key, so each getter returns null until its value is written again.
        mPrefs.edit().clear().apply();
    }

    /**
     * Each call is a separate edit and apply. Saving many fields makes one write per field; each
     * write shows in memory at once and reaches disk later.
     */
    private void put(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    private String get(String key) {
        return mPrefs.getString(key, null);
    }

    public void setUserID(String value) { put("user_id", value); }
    public String getUserID() { return get("user_id"); }
    public void setToken(String value) { put("token", value); }
    public String getToken() { return get("token"); }
    public void setUserName(String value) { put("user_name", value); }
    public String getUserName() { return get("user_name"); }
    public void setRole(String value) { put("role", value); }
    public String getRole() { return get("role"); }
    public void setUserNo(String value) { put("user_no", value); }
    public String getUserNo() { return get("user_no"); }
    public void setCustomerCode(String value) { put("customer_code", value); }
    public String getCustomerCode() { return get("customer_code"); }
    public void setCustomerName(String value) { put("customer_name", value); }
    public String getCustomerName() { return get("customer_name"); }
    public void setCustomerEName(String value) { put("customer_ename", value); }
    public String getCustomerEName() { return get("customer_ename"); }
    public void setCustomerUrl(String value) { put("customer_url", value); }
    public String getCustomerUrl() { return get("customer_url"); }
    public void setMobileOpenYN(String value) { put("mobile_open_yn", value); }
    public String getMobileOpenYN() { return get("mobile_open_yn"); }
    public void setCustomerContacts(String value) { put("customer_contacts", value); }
    public String getCustomerContacts() { return get("customer_contacts"); }
    public void setHomeUrl(String value) { put("home_url", value); }
    public String getHomeUrl() { return get("home_url"); }
    public void setKakaoPfYN(String value) { put("kakao_pf_yn", value); }
    public String getKakaoPfYN() { return get("kakao_pf_yn"); }
    public void setKakaoPfUrl(String value) { put("kakao_pf_url", value); }
    public String getKakaoPfUrl() { return get("kakao_pf_url"); }
    /**
     * Pairs with getFingerprintUseYN through the shared key "fingerprint_use_yn".
     */
    public void setFignerprintUseYN(String value) { put("fingerprint_use_yn", value); }
    public String getFingerprintUseYN() { return get("fingerprint_use_yn"); }
    public void setAuthcodeUseYN(String value) { put("authcode_use_yn", value); }
    public String getAuthcodeUseYN() { return get("authcode_use_yn"); }
    /**
     * Stores the university's beacon-mode switch as given, for example "Y" or "N".
     */
    public void setDisableVirtualBeaconModeYN(String value) { put("disable_virtual_beacon_mode_yn", value); }
    public String getDisableVirtualBeaconModeYN() { return get("disable_virtual_beacon_mode_yn"); }
}
