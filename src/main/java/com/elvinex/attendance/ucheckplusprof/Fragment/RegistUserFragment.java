/*
 * Lets a user pick a registered university and a login type, then posts an encrypted ID and
 * password to that university's token endpoint and stores the session it returns.
 * notifyUnivListSpinner fills the university spinner from the local "user_univ_list" database.
 * Choosing an entry rebuilds the inherited request queue that requestAuthUser later submits to, so
 * a selection has to happen before a login can be sent. On result 1 the response fields and the
 * selected university's settings are copied into the CurrentUserData singleton, a row is inserted
 * into "user_token_list", and the same values are written to UserInformation before the web view
 * screen opens. The other buttons open university registration, delete the selected university, or
 * wipe all stored user data and restart from the intro screen.
 */
package com.elvinex.attendance.ucheckplusprof.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.common.io.BaseEncoding;
import com.elvinex.attendance.ucheckplusprof.Activity.IntroActivity;
import com.elvinex.attendance.ucheckplusprof.Activity.ProfSettingActivity;
import com.elvinex.attendance.ucheckplusprof.Activity.RegistUnivActivity;
import com.elvinex.attendance.ucheckplusprof.Activity.SitinWebViewActivity;
import com.elvinex.attendance.ucheckplusprof.Adapter.LoginTypeListSpinnerAdapter;
import com.elvinex.attendance.ucheckplusprof.Adapter.UnivListSpinnerAdapter;
import com.elvinex.attendance.ucheckplusprof.DB.ProfSQLiteHelper;
import com.elvinex.attendance.ucheckplusprof.Encryption.AESHelper;
import com.elvinex.attendance.ucheckplusprof.Model.CurrentUserData;
import com.elvinex.attendance.ucheckplusprof.Model.IntroInformation;
import com.elvinex.attendance.ucheckplusprof.Model.Setting;
import com.elvinex.attendance.ucheckplusprof.Model.UserInformation;
import com.elvinex.attendance.ucheckplusprof.R;
import com.elvinex.attendance.ucheckplusprof.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof.Util.ULog;
import com.elvinex.attendance.ucheckplusprof.VO_UnivList.UnivItemRegistUnivListItem;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Login screen fragment; mRequestQueue, mPolicy and showAlertDialog are not declared here, so they
 * come from BaseFragment or one of its ancestors.
 */
public class RegistUserFragment extends BaseFragment {

    private Spinner mUnivSpinner, mLoginTypeSpinner;
    private EditText mInputIDEt, mInputPwdEt;
    private Button mLoginBtn, mAddUnivBtn, mRemoveUnivBtn, mRemoveCacheBtn;
    private UnivListSpinnerAdapter mUnivSpinnerAdapter;
    private LoginTypeListSpinnerAdapter mLoginTypeListSpinnerAdapter;
    /**
     * Loaded from the database by notifyUnivListSpinner and handed to the spinner adapter, so a
     * spinner position is also an index into this list.
     */
    private ArrayList<UnivItemRegistUnivListItem> mRegistUnivItems;
    /**
     * Null until a university is selected and again after one is deleted; the login and remove
     * handlers check it before use.
     */
    private UnivItemRegistUnivListItem mCurrentUnivItem;
    /**
     * Pairs of display label and type code; only the code (second) is sent to the server as
     * "type".
     */
    private ArrayList<Pair<String, String>> mLoginTypeArr;
    /**
     * Starts equal to the first list entry, so a login made without touching the type spinner
     * sends "0".
     */
    private Pair<String, String> mCurrentLoginTypeItem = new Pair<String, String>("Professor", "0");
    /**
     * Created by each requestAuthUser call and dismissed by whichever listener, success or error,
     * handles the reply.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindEvent has to run before the view is returned because it also loads the spinner data.
        View view = inflater.inflate(R.layout.regist_user_fragment, null);

        bindEvent(view);

        return view;
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatcher threads, so no request still queued is processed
        // once the fragment is destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Finds the views, builds the login type list, fills the spinners and attaches every listener;
     * the order matters because notifyUnivListSpinner reads mLoginTypeArr.
     */
    private void bindEvent(View view) {

        mUnivSpinner = view.findViewById(R.id.univ_select_spinner);
        mLoginTypeSpinner = view.findViewById(R.id.login_type_select_spinner);
        mInputIDEt = view.findViewById(R.id.id_input_et);
        mInputPwdEt = view.findViewById(R.id.password_input_et);
        mLoginBtn = view.findViewById(R.id.login_btn);
        mAddUnivBtn = view.findViewById(R.id.add_univ_btn);
        mRemoveUnivBtn = view.findViewById(R.id.remove_univ_btn);
        mRemoveCacheBtn = view.findViewById(R.id.remove_cache_btn);

        // Built before notifyUnivListSpinner runs, which passes this list to the login type
        // adapter; reversing the two steps would give that adapter a null list.
        mLoginTypeArr = new ArrayList<>();
        mLoginTypeArr.add(new Pair<String, String>("Professor", "0"));
        mLoginTypeArr.add(new Pair<String, String>("TA", "1"));

        notifyUnivListSpinner();

        mUnivSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Valid because the adapter was built from mRegistUnivItems, so positions line up
                // one to one.
                mCurrentUnivItem = mRegistUnivItems.get(position);

                // 바로 이전에 선택한 대학 내용들과 Volley Cache 제거 및 정지시킴
                if (mRequestQueue != null) {
                    // The old queue is stopped and then replaced below, so every university
                    // selection gets a fresh queue and nothing cached for the previous server is
                    // reused.
                    mRequestQueue.getCache().clear();
                    mRequestQueue.stop();
                }

                // Customer codes "ULSAN" and "TT" (case-insensitive) get a HurlStack built with
                // getUlsanSocketFactory's socket factory; every other code gets a default
                // HurlStack.
                if ("ULSAN".equalsIgnoreCase(mCurrentUnivItem.customer_code) || ("TT".equalsIgnoreCase(mCurrentUnivItem.customer_code))) {
                    ULog.e("울산대 SSL 예외처리 (Android에서 인증서 오류)");
                    mRequestQueue = Volley.newRequestQueue(getContext(), new HurlStack(null, getUlsanSocketFactory()));
                } else {
                    ULog.e("일반 대학, 대학 코드 : " + mCurrentUnivItem.customer_code);
                    mRequestQueue = Volley.newRequestQueue(getContext(), new HurlStack()); // Request Queue 새롭게 생성
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mLoginTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the whole pair, though only its second value is read, in getParams.
                mCurrentLoginTypeItem = mLoginTypeArr.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login needs a selected university with a non-empty customer code; otherwise only
                // the select warning is shown.
                if (mCurrentUnivItem != null && !TextUtils.isEmpty(mCurrentUnivItem.customer_code)) {
                    // Empty ID or password stops the flow with a toast before any network work or
                    // progress dialog starts.
                    if (TextUtils.isEmpty(mInputIDEt.getText().toString())) {
                        Toast.makeText(getContext(), getString(R.string.id_warning), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (TextUtils.isEmpty(mInputPwdEt.getText().toString())) {
                        Toast.makeText(getContext(), getString(R.string.pw_warning), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 선택된 대학의 token 요청 URL로 인증 요청
                    String token_request_url = mCurrentUnivItem.customer_url + "/sacApp2/getToken.do";
                    // customer_url is joined to the path as is, so it has to come without a
                    // trailing slash to avoid a double slash in the request URL.
                    requestAuthUser(token_request_url);
                } else {
                    Toast.makeText(getContext(), getString(R.string.select_univ_warning), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mAddUnivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP reuses an existing RegistUnivActivity on the back
                // stack instead of stacking a second copy.
                Intent intent = new Intent(getContext(), RegistUnivActivity.class);
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                );
                startActivity(intent);
            }
        });

        mRemoveUnivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion needs the same selected university with a non-empty code that login
                // does.
                if (mCurrentUnivItem != null && !TextUtils.isEmpty(mCurrentUnivItem.customer_code)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.dialog_tag));
                    builder.setMessage(String.format(getString(R.string.check_remove_current_univ), mCurrentUnivItem.customer_name));
                    builder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Database name and version come from the resource string;
                            // Integer.parseInt throws if db_version is not a plain integer.
                            ProfSQLiteHelper profSQLiteHelper = new ProfSQLiteHelper(getContext(), "user_univ_list", null, Integer.parseInt(getString(R.string.db_version)));
                            SQLiteDatabase univDB = profSQLiteHelper.getWritableDatabase();

                            // Rows are deleted by customer_code; the toast reports the outcome,
                            // but the list is reloaded in both cases.
                            if (profSQLiteHelper.deleteUserUnivData(univDB, mCurrentUnivItem.customer_code)) {
                                Toast.makeText(getContext(), String.format(getString(R.string.univ_deleted_warning), mCurrentUnivItem.customer_name), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), String.format(getString(R.string.univ_deleted_failed_warning), mCurrentUnivItem.customer_name), Toast.LENGTH_SHORT).show();
                            }

                            // Cleared before the reload so a stale item cannot be used for login;
                            // it is set again only when the spinner reports a new selection.
                            mCurrentUnivItem = null;
                            notifyUnivListSpinner();
                            // notifyUnivListSpinner opens and closes its own helper, so this one
                            // is closed only after the reload.
                            profSQLiteHelper.close();

                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel_btn), null);
                    // A dialog is not shown on a finishing activity, since its window may already
                    // be going away.
                    if (!getActivity().isFinishing()) {
                        builder.show();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.select_univ_warning), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mRemoveCacheBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirmation is needed because the positive button deletes the in-memory
                // session, stored settings and both databases; the neutral button just dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getString(R.string.dialog_tag));
                builder.setMessage(getString(R.string.remove_cache_warn_msg));
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 캐시 데이터 지움
                        removeAllUserData();

                    }
                });
                builder.setNeutralButton(getString(R.string.cancel_btn), null);
                builder.show();

            }
        });

    }

    // 등록된 대학 뷰 아이템 업데이트
    public void notifyUnivListSpinner() {
        // Re-reads the registered universities and creates new adapters for both spinners on every
        // call, so the university list always matches the database after an add or delete.
        ProfSQLiteHelper profSQLiteHelper = new ProfSQLiteHelper(getContext(), "user_univ_list", null, Integer.parseInt(getString(R.string.db_version)));
        mRegistUnivItems = profSQLiteHelper.getUnivDataFromSQLite(profSQLiteHelper.getReadableDatabase(), getContext());
        profSQLiteHelper.close();

        // With an empty list no item is ever selected, so mCurrentUnivItem stays null and login
        // shows the select-university warning.
        mUnivSpinnerAdapter = new UnivListSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, mRegistUnivItems);
        mUnivSpinner.setAdapter(mUnivSpinnerAdapter);
        mLoginTypeListSpinnerAdapter = new LoginTypeListSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, mLoginTypeArr);
        mLoginTypeSpinner.setAdapter(mLoginTypeListSpinnerAdapter);
    }

    /**
     * Clears memory first (CurrentUserData), then the stored UserInformation and Setting data,
     * then both databases, and finally restarts at IntroActivity and finishes the current
     * activity.
     */
    private void removeAllUserData() {
        CurrentUserData.getInstance().clearAllData();
        UserInformation.getInstance(getContext()).clearData();
        Setting.getInstance(getContext()).clearData();

        // 1) token db
        ProfSQLiteHelper tokenDB = new ProfSQLiteHelper(getContext(), "user_token_list", null, Integer.parseInt(getString(R.string.db_version)));
        // A failed clear is only logged; the flow continues to the univ database and the restart
        // anyway.
        if (tokenDB.deleteAllUserTokenData(tokenDB.getWritableDatabase())) {
            ULog.i("user token db is cleared successfully");
        } else {
            ULog.e("user token db is cleared fail!");
        }
        tokenDB.close();

        // 2) univ db
        ProfSQLiteHelper univDB = new ProfSQLiteHelper(getContext(), "user_univ_list", null, Integer.parseInt(getString(R.string.db_version)));
        if (univDB.deleteAllUserUnivData(univDB.getWritableDatabase())) {
            ULog.i("user univ db is cleared successfully");
        } else {
            ULog.e("user univ db is cleared fail!");
        }
        univDB.close();

        Intent intent = new Intent(getContext(), IntroActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
        );
        // Starting IntroActivity with CLEAR_TOP and SINGLE_TOP, together with finish(), leaves the
        // intro screen as the next screen.
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Posts the login form to the given URL on mRequestQueue, which has to exist already; the
     * error listener calls this method again with the redirect target when the server answers with
     * a 3xx status.
     */
    public void requestAuthUser(String token_request_url) {

        mLoadingDialog = ProgressDialog.show(getContext()
                , getString(R.string.system_in_progress)
                , getString(R.string.system_in_loading) + "\n" + getString(R.string.waiting)
        );

        // The anonymous subclass below supplies the form body through getParams; the two listeners
        // handle the parsed JSON and the network errors.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                token_request_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not valid JSON throws here and ends up in the catch
                            // block, which shows the network error dialog.
                            JSONObject object = new JSONObject(response);
                            // optInt gives 0 when "result" is missing or not numeric, so such a
                            // reply takes the authentication-failure branch.
                            int result_code = object.optInt("result");
                            // A result code other than 1 or 0 matches no case; the only visible
                            // effect is that the progress dialog is dismissed in finally.
                            switch (result_code) {
                                // 인증 성공
                                case 1:
                                    JSONObject valueObject = object.optJSONObject("value");
                                    // If "value" is missing or not an object, nothing is stored
                                    // and the user stays on this screen.
                                    if (valueObject != null) {
                                        ULog.e("getToken 수신");
                                        // 발급받은 token
                                        String token = valueObject.optString("token");
                                        // 유저 이름
                                        String user_nm = valueObject.optString("user_nm");
                                        // 유저 권한
                                        String role = valueObject.optString("role");
                                        // 유저 고유번호
                                        String user_no = valueObject.optString("user_no");

                                        CurrentUserData currentUserData = CurrentUserData.getInstance();
                                        currentUserData.setUserId(mInputIDEt.getText().toString());
                                        currentUserData.setToken(token);
                                        ULog.e("getToken 메모리에 기억");
                                        currentUserData.setUserName(user_nm);
                                        currentUserData.setRole(role);
                                        currentUserData.setUserNo(user_no);
                                        // The university fields come from the selected spinner
                                        // item, not from the server reply; only token, name, role
                                        // and user number come from the response.
                                        currentUserData.setCustomerCode(mCurrentUnivItem.customer_code);
                                        currentUserData.setCustomerName(mCurrentUnivItem.customer_name);
                                        currentUserData.setCustomerEName(mCurrentUnivItem.customer_ename);
                                        currentUserData.setCustomerUrl(mCurrentUnivItem.customer_url);
                                        currentUserData.setMobileOpenYN(mCurrentUnivItem.mobile_open_yn);
                                        currentUserData.setCustomerContacts(mCurrentUnivItem.customer_contacts);
                                        ULog.e("홈 url 주입됨 : " + mCurrentUnivItem.home_url);
                                        currentUserData.setHomeUrl(mCurrentUnivItem.home_url);

                                        // 카카오 PF 지원 여부와 url
                                        currentUserData.setKakaoPfYN(mCurrentUnivItem.kakao_pf_yn);
                                        currentUserData.setKakaoPfUrl(mCurrentUnivItem.kakao_pf_url);

                                        // fingerprint & authcode
                                        currentUserData.setFingerprintUseYN(mCurrentUnivItem.fingerprint_use_yn);
                                        currentUserData.setAuthcodeUseYN(mCurrentUnivItem.authcode_use_yn);

                                        // 가상 비콘 사용 여부
                                        currentUserData.setDisableVirtualBeaconModeYN(mCurrentUnivItem.disable_virtual_beacon_mode_yn);

                                        // 로그인 성공, 발급 받은 token 저장
                                        ProfSQLiteHelper profSQLiteHelper = new ProfSQLiteHelper(getContext(), "user_token_list", null, Integer.parseInt(getString(R.string.db_version)));
                                        SQLiteDatabase db = profSQLiteHelper.getWritableDatabase();

                                        // The helper is closed right after the insert, and
                                        // isSuccess alone decides between the web view path and
                                        // the settings path below.
                                        boolean isSuccess = profSQLiteHelper.insertTokenData(db);

                                        profSQLiteHelper.close();

                                        if (isSuccess) {
                                            // UserInformation에 데이터 저장
                                            UserInformation localFileInfo = UserInformation.getInstance(getContext());
                                            // Cleared and then refilled field by field from
                                            // currentUserData, so the stored copy mirrors the
                                            // in-memory session just built.
                                            localFileInfo.clearData();

                                            localFileInfo.setUserID(currentUserData.getUserId());
                                            localFileInfo.setToken(currentUserData.getToken());
                                            ULog.e("getToken 로컬 파일에 기록");
                                            localFileInfo.setUserName(currentUserData.getUserName());
                                            localFileInfo.setRole(currentUserData.getRole());
                                            localFileInfo.setUserNo(currentUserData.getUserNo());
                                            localFileInfo.setCustomerCode(currentUserData.getCustomerCode());
                                            localFileInfo.setCustomerName(currentUserData.getCustomerName());
                                            localFileInfo.setCustomerEName(currentUserData.getCustomerEName());
                                            localFileInfo.setCustomerUrl(currentUserData.getCustomerUrl());
                                            localFileInfo.setMobileOpenYN(currentUserData.getMobileOpenYN());
                                            localFileInfo.setCustomerContacts(currentUserData.getCustomerContacts());
                                            localFileInfo.setHomeUrl(currentUserData.getHomeUrl());

                                            // 카카오 PF 지원 여부와 url
                                            localFileInfo.setKakaoPfYN(currentUserData.getKakaoPfYN());
                                            localFileInfo.setKakaoPfUrl(currentUserData.getKakaoPfUrl());

                                            // fingerprint & authcode
                                            localFileInfo.setFignerprintUseYN(currentUserData.getFingerprintUseYN());
                                            localFileInfo.setAuthcodeUseYN(currentUserData.getAuthcodeUseYN());

                                            // 가상 비콘 사용 여부
                                            localFileInfo.setDisableVirtualBeaconModeYN(currentUserData.getDisableVirtualBeaconModeYN());

                                            // 데이터 저장 후, 인증 완료 팝업에서 SitinWebViewActivity로 전환
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            // Not cancelable, so the OK button is the only way
                                            // out; it opens SitinWebViewActivity with
                                            // IS_FROM_USER_LOGIN set to true and finishes this
                                            // activity.
                                            builder.setCancelable(false);
                                            builder.setTitle(getString(R.string.success))
                                                    .setMessage(getString(R.string.certification_complete))
                                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent(getContext(), SitinWebViewActivity.class);
                                                            intent.addFlags(
                                                                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                            );
                                                            intent.putExtra("IS_FROM_USER_LOGIN", true);
                                                            startActivity(intent);
                                                            getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
                                                            getActivity().finish();
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            ULog.e("로그인 실패");
                                            // When the token row could not be saved, the in-memory
                                            // session is cleared before moving to
                                            // ProfSettingActivity, so no half-finished login is
                                            // left in memory.
                                            CurrentUserData.getInstance().clearAllData();
                                            Intent intent = new Intent(getContext(), ProfSettingActivity.class);
                                            intent.addFlags(
                                                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            );
                                            startActivity(intent);
                                            getActivity().finish();
                                        }


                                    }
                                    break;
                                // 인증 실패
                                case 0:
                                    // The server's result string is turned into a message by
                                    // CommonUtil.getResultMsgResFromResultString; a missing or
                                    // empty value falls back to the no_data message.
                                    String userResultMsg = object.optString("value");
                                    if (!TextUtils.isEmpty(userResultMsg)) {
                                        Toast.makeText(getContext(), CommonUtil.getResultMsgResFromResultString(userResultMsg, getContext()), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            // Any exception in handling the reply, not only a JSON parse error,
                            // ends here and is shown as a network error.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.failed))
                                    .setMessage(getString(R.string.network_error))
                                    .setPositiveButton(getString(R.string.ok), null);

                            if (!getActivity().isFinishing()) {
                                builder.show();
                            }
                        } finally {
                            // Runs on every path through onResponse, so the progress dialog never
                            // stays open after a reply.
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is dismissed first; a redirect then opens a new one through
                        // the next requestAuthUser call.
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        // For example, status 302 falls inside 300–399, so the Location header
                        // value is requested again with the same form; other errors get an alert.
                        if (error != null && error.networkResponse != null
                                && error.networkResponse.statusCode >= 300
                                && error.networkResponse.statusCode < 400) {

                            String location = error.networkResponse.headers.get("Location");
                            ULog.e("Location : " + location);
                            requestAuthUser(location);
                        } else {
                            showAlertDialog(getString(R.string.network_error) + " : " + error.getMessage(), false, false);
                        }

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String id = mInputIDEt.getText().toString();
                String pwd = mInputPwdEt.getText().toString();

                // ID, PW 암호화 적용
                Key hashKey = AESHelper.makeHashKey(CommonUtil.getAESHash());

                // 암호화된 ID, PW
                ByteArrayOutputStream idOut = new ByteArrayOutputStream();
                // The ID's UTF-8 bytes are encrypted into idOut; the second argument is the byte
                // array from IntroInformation.getIntroImageName decoded as UTF-8; the return value
                // reports success.
                boolean isEncryptID = AESHelper.encrypt(hashKey, new String(IntroInformation.getInstance().getIntroImageName(), Charset.forName("UTF-8")), id.getBytes(Charset.forName("UTF-8")), idOut);
                // Stays null if encryption reports failure, and that null is then put under "id".
                String encryptID = null;
                if (isEncryptID) {
                    // Guava's base16 writes two uppercase hex characters per byte, e.g. the bytes
                    // 0x0A 0xFF become "0AFF", so the text is twice as long as the ciphertext.
                    encryptID = BaseEncoding.base16().encode(idOut.toByteArray());
                }

                ByteArrayOutputStream pwdOut = new ByteArrayOutputStream();
                // The password goes through the same steps as the ID, with the same key and the
                // same second argument.
                boolean isEncryptPwd = AESHelper.encrypt(hashKey, new String(IntroInformation.getInstance().getIntroImageName(), Charset.forName("UTF-8")), pwd.getBytes(Charset.forName("UTF-8")), pwdOut);
                String encryptPwd = null;
                if (isEncryptPwd) {
                    encryptPwd = BaseEncoding.base16().encode(pwdOut.toByteArray());
                }

                try {
                    pwdOut.close();
                } catch (Exception ignored) {
                }

                String os_version = Build.VERSION.RELEASE;
                String model = Build.MODEL;
                // Locale.ROOT keeps the %d digits in ASCII whatever the device language is; e.g.
                // release "13" and model "ModelX" give "13;ModelX;58".
                String os_info = String.format(Locale.ROOT, "%s;%s;%d", os_version, model, 58);
                // 모바일 주소
                String or_maddr = Setting.getInstance(getContext()).getAndroidID();
                params.put("id", encryptID);
                params.put("pwd", encryptPwd);

                /*
                      type: 0(교수(디폴트)), 1(조교)
                      maddr : 안드로이드 아이디 (ANDROID_ID)
                 */
                params.put("maddr", or_maddr);
                // Constant application type sent on every login.
                params.put("apptype", "ap2");
                params.put("mos", os_info);    // OS버전;모델명;58
                // Sends the code half of the selected pair, "0" or "1", not its label.
                params.put("type", mCurrentLoginTypeItem.second);   // 로그인 타입 (0: 교수, 1: 조교)
                // The device language from CommonUtil.getDeviceLanguage goes along with the
                // credentials.
                params.put("locale", CommonUtil.getDeviceLanguage(getContext())); // 기기 언어
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only the superclass headers are sent; no extra header is added here.
                return super.getHeaders();
            }
        };

        // Timeout and retry settings come from the inherited mPolicy.
        stringRequest.setRetryPolicy(mPolicy);
        // Relies on mRequestQueue having been created by the university spinner's selection
        // listener; the same queue is replaced whenever another university is selected.
        mRequestQueue.add(stringRequest);
    }

}
