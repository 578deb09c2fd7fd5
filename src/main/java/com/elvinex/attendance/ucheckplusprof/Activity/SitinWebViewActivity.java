/*
 * Hosts the university's home page in SitinWebViewFragment and carries out the commands the
 * fragment passes up through OnSitinWebViewListener. The title and start URL are read from
 * CurrentUserData, so that singleton must be filled before this screen starts. The toolbar home
 * button reloads the home URL, the back key goes to the fragment, and activity results are
 * forwarded to it. A logout command wipes both the in-memory login and the stored login, then
 * returns to the login screen.
 */
package com.elvinex.attendance.ucheckplusprof.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elvinex.attendance.ucheckplusprof.Fragment.SitinWebViewFragment;
import com.elvinex.attendance.ucheckplusprof.Model.CurrentUserData;
import com.elvinex.attendance.ucheckplusprof.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof.Util.ULog;

/**
 * The university's web app, with the commands its pages send to the app.
 */
public class SitinWebViewActivity extends BaseFragmentActivity implements SitinWebViewFragment.OnSitinWebViewListener {
    private SitinWebViewFragment mSitinWebViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(CurrentUserData.getInstance().getCustomerName());

        mSitinWebViewFragment = new SitinWebViewFragment(CurrentUserData.getInstance().getHomeUrl(), getIntent().getBooleanExtra("IS_FROM_USER_LOGIN", false));
        mSitinWebViewFragment.setOnSitinWebViewListener(this);
        setContentFragment(mSitinWebViewFragment);

        setNavigationItemVisibility(View.VISIBLE);
        setOnToolBarClickListener(new OnToolBarClickListener() {
            @Override
            public void onClickHomeBtn() {
                mSitinWebViewFragment.loadWebUrl(CurrentUserData.getInstance().getHomeUrl());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen here; the fragment decides what happens in its web history.
        mSitinWebViewFragment.dispatchHistoryBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A result is forwarded only while the fragment is attached. A result that arrives after
        // the fragment was removed is dropped.
        if (mSitinWebViewFragment.isAdded()) {
            mSitinWebViewFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onControlSession(String orderCode) {
        if ("logout".equalsIgnoreCase(orderCode)) {
            // Both stores are cleared so that no later start can reuse this session. The new login
            // screen is opened without AUTO_LOGIN.
            CurrentUserData.getInstance().clearAllData();
            UserInformation.getInstance(this).clearData();
            startActivity(new Intent(this, ProfSettingActivity.class));
            finish();
        } else {
            // Orders other than logout, compared without regard to case, only produce a short
            // toast.
            onSchemeError("Unknown session order : " + orderCode);
        }
    }

    @Override
    public void onOpenAppPage(String targetPage) {
        if ("beacon".equalsIgnoreCase(targetPage)) {
            startActivity(new Intent(this, BLEAdvertiseModeActivity.class));
        } else {
            onSchemeError("Unknown app page : " + targetPage);
        }
    }

    @Override
    public void onLoadWebPage(String targetAddress) {
        // Page loads are only logged; no other action is taken.
        ULog.i("web page : " + targetAddress);
    }

    @Override
    public void onSchemeError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
