/*
 * Dialog-style screen for a push message. The TITLE and MESSAGE extras fill the two text views,
 * and an optional URLS string array becomes a tappable list. Tapping a URL opens it through
 * CommonUtil.openWebpageByUrl and closes the screen, while the confirm button just closes it. It
 * extends AppCompatActivity directly, so none of BaseFragmentActivity's toolbar or request queue
 * setup applies.
 */
package com.elvinex.attendance.ucheckplusprof.Activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elvinex.attendance.ucheckplusprof.R;
import com.elvinex.attendance.ucheckplusprof.Util.CommonUtil;

public class PushAlertDialogActivity extends AppCompatActivity {
    private Button       mConfirmBtn;

    private TextView     mTitleTv;
    private TextView     mMessageTv;
    private ListView     mPopupListView;

    private Context      mContext;

    /**
     * Kept as a field because the item click handler reads it by list position; null or empty
     * hides the list.
     */
    private String[]     mUrls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext            = this;

        String title   = getIntent().getStringExtra("TITLE");
        String message = getIntent().getStringExtra("MESSAGE");

        mUrls          = getIntent().getStringArrayExtra("URLS");

        setContentView(R.layout.push_alert_dialog_activity);

        mTitleTv          = findViewById(R.id.popup_title_tv);
        mMessageTv        = findViewById(R.id.popup_message_tv);
        mConfirmBtn       = findViewById(R.id.popup_confirm_btn);
        mPopupListView    = findViewById(R.id.popup_listview);

        mTitleTv.setText(title);
        mMessageTv.setText(message);

        if (mUrls != null && mUrls.length > 0) {
            mPopupListView.setVisibility(View.VISIBLE);

            // Reuses the platform simple_list_item_1 row and restyles it with primary-colour, 14
            // sp, centred text. The cast to TextView relies on that row layout's root being a
            // TextView.
            ArrayAdapter mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mUrls) {
                @Override
                public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    TextView view = (TextView)super.getView(position, convertView, parent);
                    view.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    view.setGravity(Gravity.CENTER);

                    return view;
                }
            };

            mPopupListView.setAdapter(mAdapter);
            mPopupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes mUrls directly, matching the adapter built from the same
                    // array.
                    CommonUtil.openWebpageByUrl(mContext, mUrls[position]);

                    finish();
                }
            });
        } else {
            mPopupListView.setVisibility(View.GONE);
        }

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
