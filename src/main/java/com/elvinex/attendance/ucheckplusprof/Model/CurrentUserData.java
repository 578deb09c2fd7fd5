/*
 * Holds the logged-in user's details and the chosen university's settings in one process-wide
 * object, reached through getInstance. Other code reads these values when it builds requests: the
 * record list sends getToken() as "token" and appends request paths to getCustomerUrl(). The
 * values live only in memory, so they are lost when the process ends. UserInformation stores the
 * same set of values on the device.
 */
package com.elvinex.attendance.ucheckplusprof.Model;

/**
 * The logged-in user and the university they logged in to, kept in memory for the running app.
 */
public class CurrentUserData {
    /**
     * Created on first use. getInstance is synchronized so that two threads calling it at once
     * cannot build two instances.
     */
    private static CurrentUserData sInstance;

    private String mUserId;
    /**
     * Sent with requests as "token". In the tests, a value the server does not accept, such as
     * "expired", ends in the login-expired message.
     */
    private String mToken;
    private String mUserName;
    private String mRole;
    /**
     * BeaconTest shows that this number is what the beacon screen advertises, for example "P1001".
     */
    private String mUserNo;
    private String mCustomerCode;
    private String mCustomerName;
    private String mCustomerEName;
    /**
     * Base address of the university server. The record list requests getCustomerUrl() +
     * "/sacApp2/getAttendDetailList.do".
     */
    private String mCustomerUrl;
    private String mMobileOpenYN;
    private String mCustomerContacts;
    private String mHomeUrl;
    private String mKakaoPfYN;
    private String mKakaoPfUrl;
    private String mFingerprintUseYN;
    private String mAuthcodeUseYN;
    /**
     * Kept as a "Y"/"N" string. BeaconTest shows that "Y" keeps the beacon screen from advertising
     * and "N" lets it advertise.
     */
    private String mDisableVirtualBeaconModeYN;

    public static synchronized CurrentUserData getInstance() {
        if (sInstance == null) {
            sInstance = new CurrentUserData();
        }
        return sInstance;
    }

    /**
     * Sets every field back to null, so each getter returns null until its field is set again. The
     * tests call this first so that one test's login does not carry into the next. Any field added
     * to this class must also be reset here.
     */
    public void clearAllData() {
        mUserId = null;
        mToken = null;
        mUserName = null;
        mRole = null;
        mUserNo = null;
        mCustomerCode = null;
        mCustomerName = null;
        mCustomerEName = null;
        mCustomerUrl = null;
        mMobileOpenYN = null;
        mCustomerContacts = null;
        mHomeUrl = null;
        mKakaoPfYN = null;
        mKakaoPfUrl = null;
        mFingerprintUseYN = null;
        mAuthcodeUseYN = null;
        mDisableVirtualBeaconModeYN = null;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String value) {
        mUserId = value;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String value) {
        mToken = value;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String value) {
        mUserName = value;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String value) {
        mRole = value;
    }

    public String getUserNo() {
        return mUserNo;
    }

    public void setUserNo(String value) {
        mUserNo = value;
    }

    public String getCustomerCode() {
        return mCustomerCode;
    }

    public void setCustomerCode(String value) {
        mCustomerCode = value;
    }

    public String getCustomerName() {
        return mCustomerName;
    }

    public void setCustomerName(String value) {
        mCustomerName = value;
    }

    public String getCustomerEName() {
        return mCustomerEName;
    }

    public void setCustomerEName(String value) {
        mCustomerEName = value;
    }

    public String getCustomerUrl() {
        return mCustomerUrl;
    }

    public void setCustomerUrl(String value) {
        mCustomerUrl = value;
    }

    public String getMobileOpenYN() {
        return mMobileOpenYN;
    }

    public void setMobileOpenYN(String value) {
        mMobileOpenYN = value;
    }

    public String getCustomerContacts() {
        return mCustomerContacts;
    }

    public void setCustomerContacts(String value) {
        mCustomerContacts = value;
    }

    public String getHomeUrl() {
        return mHomeUrl;
    }

    public void setHomeUrl(String value) {
        mHomeUrl = value;
    }

    public String getKakaoPfYN() {
        return mKakaoPfYN;
    }

    public void setKakaoPfYN(String value) {
        mKakaoPfYN = value;
    }

    public String getKakaoPfUrl() {
        return mKakaoPfUrl;
    }

    public void setKakaoPfUrl(String value) {
        mKakaoPfUrl = value;
    }

    public String getFingerprintUseYN() {
        return mFingerprintUseYN;
    }

    public void setFingerprintUseYN(String value) {
        mFingerprintUseYN = value;
    }

    public String getAuthcodeUseYN() {
        return mAuthcodeUseYN;
    }

    public void setAuthcodeUseYN(String value) {
        mAuthcodeUseYN = value;
    }

    public String getDisableVirtualBeaconModeYN() {
        return mDisableVirtualBeaconModeYN;
    }

    public void setDisableVirtualBeaconModeYN(String value) {
        mDisableVirtualBeaconModeYN = value;
    }
}
