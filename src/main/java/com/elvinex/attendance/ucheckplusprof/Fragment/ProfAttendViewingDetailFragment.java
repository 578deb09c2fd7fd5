/*
 * Shows the attendance records of one lecture and opens the objection screen for a tapped record.
 * onCreateView binds an ArrayAdapter directly to mRecords. refreshList posts the token and the
 * lecture code to the university server, and its result callback refills mRecords and tells the
 * adapter, which redraws each row from the record's toString. The empty view appears whenever
 * mRecords holds no rows.
 */
package com.elvinex.attendance.ucheckplusprof.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.elvinex.attendance.ucheckplusprof.Activity.ObjectionActivity;
import com.elvinex.attendance.ucheckplusprof.Model.CurrentUserData;
import com.elvinex.attendance.ucheckplusprof.R;
import com.elvinex.attendance.ucheckplusprof.VO_AttendViewingDetailItem.AttendLectureViewingDetailItem;
import com.elvinex.attendance.ucheckplusprof.VO_LectureList.AttendanceLectureItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The attendance records of one lecture; a tapped record opens its objection.
 */
public class ProfAttendViewingDetailFragment extends BaseFragment {
    /**
     * refreshList needs this value and the objection screen receives it. Only the one-argument
     * constructor sets it, so with the no-argument constructor mLectureItem stays null.
     */
    private AttendanceLectureItem mLectureItem;
    /**
     * The adapter's backing list is final and is cleared and refilled in place, so the adapter
     * keeps seeing the same object.
     */
    private final ArrayList<AttendLectureViewingDetailItem> mRecords = new ArrayList<>();
    private ArrayAdapter<AttendLectureViewingDetailItem> mAdapter;

    public ProfAttendViewingDetailFragment() {

    }

    public ProfAttendViewingDetailFragment(AttendanceLectureItem lectureItem) {
        mLectureItem = lectureItem;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.prof_attend_viewing_detail_fragment, null);

        ListView listView = root.findViewById(R.id.attend_detail_listview);
        listView.setEmptyView(root.findViewById(R.id.attend_detail_empty_tv));
        // simple_list_item_1 shows each record's toString, for example "2026-03-09  Absent".
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mRecords);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ObjectionActivity.class);
                intent.putExtra("LEC_ITEM", mLectureItem);
                // position indexes mRecords directly, which holds because no header rows are added
                // to this list.
                intent.putExtra("LEC_DETAIL_ITEM", mRecords.get(position));
                intent.putExtra("OBJECTION_CASCADE_FLAG", true);
                startActivity(intent);
            }
        });

        return root;
    }

    /** Asks the server for the lecture's records again and shows them in place of the old ones. */
    public void refreshList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", CurrentUserData.getInstance().getToken());
        params.put("lecture_code", mLectureItem.lecture_code);

        requestPost(CurrentUserData.getInstance().getCustomerUrl() + "/sacApp2/getAttendDetailList.do", params, new OnResultListener() {
            @Override
            public void onResult(JSONObject response) {
                // Clearing first makes each answer replace the old rows instead of adding to them.
                // A response without a "value" array leaves the list empty and shows the empty
                // view.
                mRecords.clear();
                JSONArray records = response.optJSONArray("value");
                for (int i = 0; records != null && i < records.length(); i++) {
                    JSONObject record = records.optJSONObject(i);
                    mRecords.add(new AttendLectureViewingDetailItem(record.optString("att_no"), record.optString("att_date"), record.optString("att_status")));
                }
                // mAdapter is created in onCreateView, so results must arrive only after the view
                // exists.
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
