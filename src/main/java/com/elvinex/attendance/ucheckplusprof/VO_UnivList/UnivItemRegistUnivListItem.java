/*
 * Copies one university entry from a JSON object into public string fields, one field per key of
 * the same name. The fields match the customer settings kept by CurrentUserData and
 * UserInformation.
 */
package com.elvinex.attendance.ucheckplusprof.VO_UnivList;

import org.json.JSONObject;

/**
 * A university that the user can log in to, as the university list answers it and as the app
 * keeps it.
 */
public class UnivItemRegistUnivListItem {
    public String customer_code;
    public String customer_name;
    public String customer_ename;
    public String customer_url;
    public String mobile_open_yn;
    public String customer_contacts;
    public String home_url;
    public String kakao_pf_yn;
    public String kakao_pf_url;
    public String fingerprint_use_yn;
    public String authcode_use_yn;
    public String disable_virtual_beacon_mode_yn;

    public UnivItemRegistUnivListItem(JSONObject object) {
        // optString does not throw for a missing key or a non-string value, so a partial entry
        // still builds an item.
        customer_code = object.optString("customer_code");
        customer_name = object.optString("customer_name");
        customer_ename = object.optString("customer_ename");
        customer_url = object.optString("customer_url");
        mobile_open_yn = object.optString("mobile_open_yn");
        customer_contacts = object.optString("customer_contacts");
        home_url = object.optString("home_url");
        kakao_pf_yn = object.optString("kakao_pf_yn");
        kakao_pf_url = object.optString("kakao_pf_url");
        fingerprint_use_yn = object.optString("fingerprint_use_yn");
        authcode_use_yn = object.optString("authcode_use_yn");
        disable_virtual_beacon_mode_yn = object.optString("disable_virtual_beacon_mode_yn");
    }

    @Override
    public String toString() {
        // Any adapter or picker that shows items by their toString shows the university's name.
        return customer_name;
    }
}
