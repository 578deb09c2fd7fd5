package com.elvinex.attendance.ucheckplusprof.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.elvinex.attendance.ucheckplusprof.R;

public class CommonUtil {
    /**
     * Models whose location providers report off while a location is still needed; checked by
     * prefix of Build.MODEL.
     */
    private static final String[] GPS_ISSUE_MODELS = { "SM-G920", "SM-G925", "SM-N920", "LG-F500" };

    private static final String AES_HASH = "attendance-prof-app-key";

    public static boolean checkDeviceHasGPSIssue() {
        for (String model : GPS_ISSUE_MODELS) {
            if (Build.MODEL != null && Build.MODEL.startsWith(model)) {
                return true;
            }
        }
        return false;
    }

    public static void openWebpageByUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Maps a failure code that a university server answers to its message; an unknown code comes
     * back as given.
     */
    public static String getResultMsgResFromResultString(String result, Context context) {
        switch (result) {
            case "LOGIN_FAILED":
                return context.getString(R.string.login_failed_msg);
            case "INVALID_TOKEN":
                return context.getString(R.string.invalid_token_msg);
            case "NO_RECORD":
                return context.getString(R.string.no_record_msg);
            default:
                return result;
        }
    }

    public static String getAESHash() {
        return AES_HASH;
    }

    public static String getDeviceLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
