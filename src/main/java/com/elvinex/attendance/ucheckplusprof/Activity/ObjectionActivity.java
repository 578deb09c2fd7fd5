/*
 * Hosts ObjectionFragment2 for the lecture and lecture-detail items passed as the LEC_ITEM and
 * LEC_DETAIL_ITEM parcelable extras, plus the OBJECTION_CASCADE_FLAG boolean, which is false when
 * absent. The activity also relays the result of the fragment's file-picker request back to the
 * fragment.
 */
package com.elvinex.attendance.ucheckplusprof.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elvinex.attendance.ucheckplusprof.Fragment.ObjectionFragment2;
import com.elvinex.attendance.ucheckplusprof.R;
import com.elvinex.attendance.ucheckplusprof.VO_AttendViewingDetailItem.AttendLectureViewingDetailItem;
import com.elvinex.attendance.ucheckplusprof.VO_LectureList.AttendanceLectureItem;

public class ObjectionActivity extends BaseFragmentActivity {
    private ObjectionFragment2 mObjectionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.menu_objection));

        AttendanceLectureItem attendanceLectureItem = getIntent().getParcelableExtra("LEC_ITEM");
        AttendLectureViewingDetailItem attLecViewDetailItem = getIntent().getParcelableExtra("LEC_DETAIL_ITEM");
        boolean isObjectionFlow = getIntent().getBooleanExtra("OBJECTION_CASCADE_FLAG", false);

        // When either item is missing, a no-data toast is shown and finish is requested.
        if (attendanceLectureItem == null || attLecViewDetailItem == null) {
            Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
            finish();
        }

        mObjectionFragment = new ObjectionFragment2(attendanceLectureItem, attLecViewDetailItem, isObjectionFlow);
        setContentFragment(mObjectionFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 첨부 파일 선택 결과
        if (requestCode == ObjectionFragment2.ATTACH_FILE_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                if (mObjectionFragment != null && mObjectionFragment.isAdded()) {
                    mObjectionFragment.setAttachFileUri(intent);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
