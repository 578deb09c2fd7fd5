/*
 * Fetches the university list from the address held in Setting and lets the user pick one.
 * onCreate posts requestUnivList once, through the request queue and retry policy of
 * BaseFragmentActivity. The answer fills mUnivItems, which the adapter shares, so the list redraws
 * after notifyDataSetChanged. A tap stores that item in the user_univ_list database through
 * ProfSQLiteHelper and closes the screen. A failed request, or an answer that is not valid, shows
 * the network-error dialog.
 */
package com.elvinex.attendance.ucheckplusprof.Activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvinex.attendance.ucheckplusprof.Adapter.UnivListSpinnerAdapter;
import com.elvinex.attendance.ucheckplusprof.DB.ProfSQLiteHelper;
import com.elvinex.attendance.ucheckplusprof.Model.Setting;
import com.elvinex.attendance.ucheckplusprof.R;
import com.elvinex.attendance.ucheckplusprof.Util.ULog;
import com.elvinex.attendance.ucheckplusprof.VO_UnivList.UnivItemRegistUnivListItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the universities of the university-list address; a tapped one is registered for login
 * and the screen closes.
 */
public class RegistUnivActivity extends BaseFragmentActivity {
    /**
     * This list is handed to mAdapter by reference, so the adapter displays this same list. Any
     * change to it must be followed by notifyDataSetChanged.
     */
    private final ArrayList<UnivItemRegistUnivListItem> mUnivItems = new ArrayList<>();
    private UnivListSpinnerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.regist_univ_title));

        ListView listView = new ListView(this);
        mAdapter = new UnivListSpinnerAdapter(this, android.R.layout.simple_list_item_1, mUnivItems);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The helper is opened for each tap and closed right after the insert. The
                // position indexes mUnivItems directly, which is safe because the adapter shows
                // that same list. Integer.parseInt throws if db_version is not an integer string.
                ProfSQLiteHelper profSQLiteHelper = new ProfSQLiteHelper(getContext(), "user_univ_list", null, Integer.parseInt(getString(R.string.db_version)));
                // insertUnivData replaces any row with the same customer_code, so picking a
                // university twice leaves a single row.
                profSQLiteHelper.insertUnivData(profSQLiteHelper.getWritableDatabase(), mUnivItems.get(position));
                profSQLiteHelper.close();
                finish();
            }
        });
        mMainFrameLayout.addView(listView);

        requestUnivList();
    }

    private void requestUnivList() {
        StringRequest request = new StringRequest(Request.Method.POST, Setting.getInstance(this).getUnivListUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray univs = object.optJSONArray("value");
                            // The answer must be a JSON object with result 1 and a value array.
                            // For example {"result":0}, or an answer with no value, shows the
                            // error and leaves the list untouched.
                            if (object.optInt("result") != 1 || univs == null) {
                                showNetworkError();
                                return;
                            }
                            // The list is cleared only after the answer passes the check above, so
                            // a rejected answer keeps the items shown before.
                            mUnivItems.clear();
                            for (int i = 0; i < univs.length(); i++) {
                                mUnivItems.add(new UnivItemRegistUnivListItem(univs.getJSONObject(i)));
                            }
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            ULog.e("univ list parse failed : " + e.getMessage());
                            showNetworkError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showNetworkError();
                    }
                });
        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }

    private void showNetworkError() {
        // No dialog is shown once the screen is closing, for example when the answer arrives after
        // a tap has already called finish.
        if (isFinishing()) return;

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.failed))
                .setMessage(getString(R.string.network_error))
                .setPositiveButton(getString(R.string.ok), null)
                .show();
    }
}
