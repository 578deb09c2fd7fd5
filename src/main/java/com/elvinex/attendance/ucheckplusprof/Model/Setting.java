/*
 * Stores a few device-level values in the private "setting" preferences through one instance per
 * application object. Writes use apply(), which updates the in-memory preferences at once and
 * saves them to disk later.
 */
package com.elvinex.attendance.ucheckplusprof.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.elvinex.attendance.ucheckplusprof.R;

/**
 * Device settings of the app. The university-list address is kept apart, in the "univ_server"
 * preferences under "univ_list_url", so that clearing the user's data keeps the server in use.
 */
public class Setting {
    private static Setting sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private Setting(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static synchronized Setting getInstance(Context context) {
        // A context from a different application object builds a new instance, so the kept context
        // and preferences belong to the current application.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new Setting(context);
        }
        return sInstance;
    }

    public void setLastBluetoothState(boolean enabled) {
        mPrefs.edit().putBoolean("last_bluetooth_state", enabled).apply();
    }

    public void setBluetoothMacAddress(String address) {
        mPrefs.edit().putString("bluetooth_mac_address", address).apply();
    }

    public String getAndroidID() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getUnivListUrl() {
        // When nothing is stored under "univ_list_url", this returns the address from the
        // univ_list_url string resource.
        return mContext.getSharedPreferences("univ_server", Context.MODE_PRIVATE)
                .getString("univ_list_url", mContext.getString(R.string.univ_list_url));
    }

    public void clearData() {
        // Empties only the "setting" file and leaves the "univ_server" preferences read above
        // untouched.
        mPrefs.edit().clear().apply();
    }
}
