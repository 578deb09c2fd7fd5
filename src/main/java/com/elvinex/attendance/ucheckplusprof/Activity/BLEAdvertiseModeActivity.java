/*
 * Screen that shows BLEAdvertiseModeFragment under the shared toolbar, titled with the beacon mode
 * string.
 */
package com.elvinex.attendance.ucheckplusprof.Activity;

import android.os.Bundle;

import com.elvinex.attendance.ucheckplusprof.Fragment.BLEAdvertiseModeFragment;
import com.elvinex.attendance.ucheckplusprof.R;

public class BLEAdvertiseModeActivity extends BaseFragmentActivity {
    private BLEAdvertiseModeFragment mBleAdvertiseModeFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        getSupportActionBar().setTitle(getString(R.string.beacon_mode_tag));

        mBleAdvertiseModeFragment = new BLEAdvertiseModeFragment();
        // Placed in main_container, which the base class's onCreate has already set up.
        setContentFragment(mBleAdvertiseModeFragment);
    }
}
