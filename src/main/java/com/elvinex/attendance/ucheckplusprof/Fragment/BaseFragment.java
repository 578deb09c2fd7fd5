/*
 * Gives each fragment the networking and dialogs of its host. onAttach copies the host's request
 * queue and retry policy, so requestPost works only in fragments attached to a
 * BaseFragmentActivity. requestPost sends form parameters as a Volley POST, parses the answer as
 * JSON and branches on its result field. Answers that arrive after the fragment is detached are
 * dropped.
 */
package com.elvinex.attendance.ucheckplusprof.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvinex.attendance.ucheckplusprof.Activity.BaseFragmentActivity;
import com.elvinex.attendance.ucheckplusprof.R;
import com.elvinex.attendance.ucheckplusprof.Util.CommonUtil;

import org.json.JSONObject;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * Base of the app's fragments: the request queue and retry policy of the hosting
 * BaseFragmentActivity, and its shared dialogs.
 */
public class BaseFragment extends Fragment {
    protected RequestQueue mRequestQueue;
    protected RetryPolicy mPolicy;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a BaseFragmentActivity host supplies these two fields, and requestPost needs both.
        if (context instanceof BaseFragmentActivity) {
            mRequestQueue = ((BaseFragmentActivity) context).getRequestQueue();
            mPolicy = ((BaseFragmentActivity) context).getRequestPolicy();
        }
    }

    protected SSLSocketFactory getUlsanSocketFactory() {
        // The cast requires the fragment to be attached to a BaseFragmentActivity when this is
        // called.
        return ((BaseFragmentActivity) getActivity()).getUlsanSocketFactory();
    }

    /**
     * A notice with an OK button; with finishOnOk the OK button also closes the screen.
     */
    protected void showAlertDialog(String message, final boolean finishOnOk, boolean cancelable) {
        // Skipped when the fragment is detached or the host is closing, so a late network answer
        // shows nothing.
        if (getActivity() == null || getActivity().isFinishing()) return;

        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.dialog_tag))
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked again at click time because the fragment may have been detached
                        // while the dialog was open.
                        if (finishOnOk && getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Receives only answers that parsed as JSON and have result 1.
     */
    protected interface OnResultListener {
        void onResult(JSONObject response);
    }

    /**
     * Posts params to the university server. Result 1 goes to listener, result 0 shows the
     * server's message, and a failed request or an unreadable answer the network error.
     */
    protected void requestPost(String url, final Map<String, String> params, final OnResultListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The answer is dropped once the fragment is detached, because getString
                        // and getContext below need a host.
                        if (!isAdded()) return;
                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                        } catch (Exception e) {
                            showAlertDialog(getString(R.string.network_error), false, true);
                            return;
                        }
                        // optInt gives 0 when result is missing or not numeric, so such answers
                        // take the toast branch. It also converts a numeric string, so
                        // {"result":"1"} counts as 1.
                        if (object.optInt("result") == 1) {
                            listener.onResult(object);
                        } else {
                            // The value text is turned into the shown message by CommonUtil.
                            Toast.makeText(getContext(), CommonUtil.getResultMsgResFromResultString(object.optString("value"), getContext()), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            showAlertDialog(getString(R.string.network_error), false, true);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads this map to form-encode the POST body. The caller's map is used
                // exactly as passed.
                return params;
            }
        };
        // This is the host's shared retry policy, copied in onAttach.
        request.setRetryPolicy(mPolicy);
        mRequestQueue.add(request);
    }
}
