/*
 * Collects an objection to one attendance record and posts it to the university server. The
 * lecture and record come in through the constructor and fill the header texts. The attach button
 * opens a system file chooser from the host activity, so the host must pass the result back
 * through setAttachFileUri. On send, a trimmed reason is required, and an attached file is read
 * whole and Base64-encoded into the form. requestPost then posts everything, and success closes
 * the screen.
 */
package com.elvinex.attendance.ucheckplusprof.Fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elvinex.attendance.ucheckplusprof.Model.CurrentUserData;
import com.elvinex.attendance.ucheckplusprof.R;
import com.elvinex.attendance.ucheckplusprof.Util.ULog;
import com.elvinex.attendance.ucheckplusprof.VO_AttendViewingDetailItem.AttendLectureViewingDetailItem;
import com.elvinex.attendance.ucheckplusprof.VO_LectureList.AttendanceLectureItem;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * An objection to one attendance record: a reason and, if the user attaches one, a file.
 */
public class ObjectionFragment2 extends BaseFragment {
    /**
     * The host activity receives the chooser result under this request code.
     */
    public static final int ATTACH_FILE_REQ_CODE = 1818;

    private AttendanceLectureItem mLectureItem;
    private AttendLectureViewingDetailItem mRecordItem;
    private boolean mIsObjectionFlow;

    private EditText mReasonEt;
    private TextView mAttachTv;
    private Uri mAttachFileUri;
    private String mAttachFileName;

    public ObjectionFragment2() {

    }

    /**
     * onCreateView and sendObjection read the lecture and record set here, so both must be
     * non-null.
     */
    public ObjectionFragment2(AttendanceLectureItem lectureItem, AttendLectureViewingDetailItem recordItem, boolean isObjectionFlow) {
        mLectureItem = lectureItem;
        mRecordItem = recordItem;
        mIsObjectionFlow = isObjectionFlow;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.objection_fragment, null);

        ((TextView) root.findViewById(R.id.objection_lecture_tv)).setText(mLectureItem.lecture_name);
        ((TextView) root.findViewById(R.id.objection_record_tv)).setText(mRecordItem.toString());
        mReasonEt = root.findViewById(R.id.objection_reason_et);
        mAttachTv = root.findViewById(R.id.objection_attach_tv);

        root.findViewById(R.id.objection_attach_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                // Started from the activity rather than the fragment, so the result reaches the
                // activity's onActivityResult with this code unchanged.
                getActivity().startActivityForResult(Intent.createChooser(intent, null), ATTACH_FILE_REQ_CODE);
            }
        });

        root.findViewById(R.id.objection_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendObjection();
            }
        });

        return root;
    }

    /** Keeps the file chosen in the chooser and shows its name. */
    public void setAttachFileUri(Intent intent) {
        // A cancelled chooser gives no data, and any file chosen earlier is kept.
        if (intent == null || intent.getData() == null) return;

        mAttachFileUri = intent.getData();
        // The last path segment of the URI is the fallback name when the provider gives no display
        // name.
        mAttachFileName = mAttachFileUri.getLastPathSegment();
        Cursor cursor = getContext().getContentResolver().query(mAttachFileUri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
        if (cursor != null) {
            // The display name is used only when the provider returns a non-empty one.
            if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                mAttachFileName = cursor.getString(0);
            }
            cursor.close();
        }
        mAttachTv.setText(mAttachFileName);
    }

    private void sendObjection() {
        String reason = mReasonEt.getText().toString().trim();
        // The text is trimmed first, so a reason of only spaces counts as empty and nothing is
        // sent.
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(getContext(), getString(R.string.objection_reason_warning), Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", CurrentUserData.getInstance().getToken());
        params.put("lecture_code", mLectureItem.lecture_code);
        params.put("att_no", mRecordItem.att_no);
        params.put("reason", reason);
        if (mAttachFileUri != null) {
            // try-with-resources closes the stream on success and on failure alike.
            try (InputStream in = getContext().getContentResolver().openInputStream(mAttachFileUri)) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads up to 8192 bytes at a time until -1. A 20,000-byte file can take three
                // reads: 8192, 8192 and 3616 bytes.
                for (int read; (read = in.read(buffer)) != -1; ) {
                    content.write(buffer, 0, read);
                }
                params.put("file_name", mAttachFileName);
                // NO_WRAP keeps the Base64 text on one line, so the form field has no line breaks.
                // The text is about 4/3 the size of the file.
                params.put("file_data", Base64.encodeToString(content.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                ULog.e("attach file read failed : " + e.getMessage());
                Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                // An attachment that cannot be read stops the whole send; the objection is not
                // posted without it.
                return;
            }
        }

        // The endpoint is appended to the university's customer URL, so CurrentUserData must hold
        // a login.
        requestPost(CurrentUserData.getInstance().getCustomerUrl() + "/sacApp2/insertObjection.do", params, new OnResultListener() {
            @Override
            public void onResult(JSONObject response) {
                Toast.makeText(getContext(), getString(R.string.objection_sent), Toast.LENGTH_SHORT).show();
                // Reached only for result 1. Closing the host activity ends the objection screen.
                getActivity().finish();
            }
        });
    }
}
