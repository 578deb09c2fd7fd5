/*
 * Shows attendance details for one lecture. The LEC_ITEM extra is handed to
 * ProfAttendViewingDetailFragment, and the list is reloaded both from the refresh menu item and
 * whenever the screen resumes. Without the extra the screen logs and finishes.
 */
package com.elvinex.attendance.ucheckplusprof.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.elvinex.attendance.ucheckplusprof.Fragment.ProfAttendViewingDetailFragment;
import com.elvinex.attendance.ucheckplusprof.R;
import com.elvinex.attendance.ucheckplusprof.Util.ULog;
import com.elvinex.attendance.ucheckplusprof.VO_LectureList.AttendanceLectureItem;

public class ProfAttendViewingDetailActivity extends BaseFragmentActivity {
    private ProfAttendViewingDetailFragment mProfAttendViewingDetailFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        getSupportActionBar().setTitle(getString(R.string.attendant_viewing_detail_title));

        AttendanceLectureItem attendanceLectureItem = getIntent().getParcelableExtra("LEC_ITEM");

        if (attendanceLectureItem != null) {
            mProfAttendViewingDetailFragment = new ProfAttendViewingDetailFragment(attendanceLectureItem);
            setContentFragment(mProfAttendViewingDetailFragment);
        } else {
            ULog.e("attendanceLectureItem is null");

            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu_item_v2, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refreshes only when the fragment is attached; the call then falls through to the
        // superclass for default handling.
        if (item.getItemId() == R.id.refresh_menu_item  && mProfAttendViewingDetailFragment.isAdded()) {
            mProfAttendViewingDetailFragment.refreshList();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Reloads on each return to this screen, such as coming back from another activity;
        // skipped while the fragment is not yet attached.
        if (mProfAttendViewingDetailFragment != null && mProfAttendViewingDetailFragment.isAdded()) {
            mProfAttendViewingDetailFragment.refreshList();
        }

        super.onResume();
    }
}
