/*
 * Decides at start whether the user must log in. When the intent carries AUTO_LOGIN true and
 * UserInformation holds a non-empty token, it copies every kept field into the CurrentUserData
 * singleton, opens SitinWebViewActivity and finishes itself. Otherwise it shows RegistUserFragment
 * as the content. Each time the screen returns to the foreground, that fragment's university
 * spinner is refreshed.
 */
package com.elvinex.attendance.ucheckplusprof.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvinex.attendance.ucheckplusprof.Fragment.RegistUserFragment;
import com.elvinex.attendance.ucheckplusprof.Model.CurrentUserData;
import com.elvinex.attendance.ucheckplusprof.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof.R;

/**
 * Login screen. With AUTO_LOGIN and a login kept from before, it goes straight to the web app.
 */
public class ProfSettingActivity extends BaseFragmentActivity {
    private RegistUserFragment mRegistUserFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.login_title));

        UserInformation kept = UserInformation.getInstance(this);
        // Both conditions are needed. An empty or null token means no login is stored, so the
        // login form is shown even when AUTO_LOGIN is set.
        if (getIntent().getBooleanExtra("AUTO_LOGIN", false) && !TextUtils.isEmpty(kept.getToken())) {
            CurrentUserData user = CurrentUserData.getInstance();
            user.setUserId(kept.getUserID());
            user.setToken(kept.getToken());
            user.setUserName(kept.getUserName());
            user.setRole(kept.getRole());
            user.setUserNo(kept.getUserNo());
            user.setCustomerCode(kept.getCustomerCode());
            user.setCustomerName(kept.getCustomerName());
            user.setCustomerEName(kept.getCustomerEName());
            user.setCustomerUrl(kept.getCustomerUrl());
            user.setMobileOpenYN(kept.getMobileOpenYN());
            user.setCustomerContacts(kept.getCustomerContacts());
            user.setHomeUrl(kept.getHomeUrl());
            user.setKakaoPfYN(kept.getKakaoPfYN());
            user.setKakaoPfUrl(kept.getKakaoPfUrl());
            user.setFingerprintUseYN(kept.getFingerprintUseYN());
            user.setAuthcodeUseYN(kept.getAuthcodeUseYN());
            user.setDisableVirtualBeaconModeYN(kept.getDisableVirtualBeaconModeYN());

            // IS_FROM_USER_LOGIN tells the web screen it was opened right after a login.
            // SitinWebViewActivity hands the flag to its fragment.
            Intent intent = new Intent(this, SitinWebViewActivity.class);
            intent.putExtra("IS_FROM_USER_LOGIN", true);
            startActivity(intent);
            // finish followed by return keeps this screen off the back stack and skips creating
            // the login fragment.
            finish();
            return;
        }

        mRegistUserFragment = new RegistUserFragment();
        setContentFragment(mRegistUserFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A university added in RegistUnivActivity shows when the login screen comes back.
        if (mRegistUserFragment != null && mRegistUserFragment.isAdded() && mRegistUserFragment.getView() != null) {
            mRegistUserFragment.notifyUnivListSpinner();
        }
    }
}
