/*
 * Launch screen that gates entry to the app. Each resume makes sure Bluetooth is on or can be
 * turned on, then on Android 6.0+ checks that location is enabled and the needed runtime
 * permissions are granted. Finally it stores the Bluetooth MAC address and hands off to
 * ProfSettingActivity with AUTO_LOGIN set. When a permission is missing, the splash is swapped for
 * a permission explanation whose button calls demandPermission, and the answer arrives in
 * onRequestPermissionsResult. Failures end in a dialog or toast that finishes the activity.
 */
package com.elvinex.attendance.ucheckplusprof.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.elvinex.attendance.ucheckplusprof.Bluetooth.BluetoothHelper;
import com.elvinex.attendance.ucheckplusprof.Model.Setting;
import com.elvinex.attendance.ucheckplusprof.R;
import com.elvinex.attendance.ucheckplusprof.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof.Util.ULog;

public class IntroActivity extends BaseFragmentActivity {
    private Context mContext;

    private RelativeLayout mSplashRL;

    private LinearLayout mRuntimePermissionLL;
    private Button       mRuntimePermissionDemandBtn;

    /**
     * Request code matched in onRequestPermissionsResult to recognise this screen's own permission
     * request.
     */
    private final int    PERMISSION_REQ_CODE = 181818;

    /**
     * Every entry must be granted for checkIfAlreadyhavePermission to pass; the same array is
     * passed to requestPermissions.
     */
    private String[]     mNeedPermission = new String[] { "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE"
    };

    /**
     * Set on the first permission result and never cleared, so per activity instance the result is
     * handled, and the request made, at most once.
     */
    private boolean      mCheckPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // Replaces the base layout set in super.onCreate with the intro layout; the views looked
        // up below come from it.
        setContentView(R.layout.intro);

        mSplashRL                   = findViewById(R.id.splash_intro_rl);
        mRuntimePermissionLL        = findViewById(R.id.runtime_permission_introduce_ll);
        mRuntimePermissionDemandBtn = findViewById(R.id.runtime_permission_introduce_btn);
        mRuntimePermissionDemandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                demandPermission();
            }
        });

        // Records whether Bluetooth was already on at launch, before startBluetoothCheck in
        // onResume may switch it on.
        if (BluetoothHelper.getInstance().bluetoothIsEnabled()) {
            Setting.getInstance(this).setLastBluetoothState(true);
        } else {
            Setting.getInstance(this).setLastBluetoothState(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the location settings screen repeats the whole
        // check.
        if (startBluetoothCheck()) {
            ULog.i("블루투스가 켜져 있으면 켠다.");

            // Below 6.0 there are no runtime permissions to ask for, so the flow goes straight to
            // initProcFinished.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkGPSStatus();
            } else {
                initProcFinished();
            }
        } else { // 블루투스 켤 수 없는 기기: 종료
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            // Not cancelable, and its only button finishes the activity; show is skipped when the
            // activity is already finishing.
            dialog.setCancelable(false);
            dialog.setTitle(getString(R.string.dialog_tag));
            dialog.setMessage(getString(R.string.bluetooth_init_failed));
            dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    IntroActivity.this.finish();
                }
            });
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQ_CODE) {
            if (!mCheckPermission) {
                mCheckPermission = true;

                // Any single denial shows a toast and finishes the screen. An empty grantResults
                // array skips the loop and continues to initProcFinished.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(mContext, getString(R.string.reject_permission_error), Toast.LENGTH_LONG).show();
                        finish();

                        return;
                    }
                }

                ULog.i("6.0+ 요청 권한이 허용되어있음");

                initProcFinished();
            }
        }
    }

    /**
     * Counts granted entries of mNeedPermission and passes only when the count equals the array
     * length; for example, 1 of 2 granted gives false. Below 6.0 it returns true, since
     * permissions are granted at install.
     */
    private boolean checkIfAlreadyhavePermission() {
        // PermissionChecker.PERMISSION_GRANTED: 퍼미션 있음, PermissionChecker.PERMISSION_DENIED
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        int granted_cnt = 0;

        for (int i = 0; i < mNeedPermission.length; i++) {
            int result = ContextCompat.checkSelfPermission(this, mNeedPermission[i]);

            if (result == PackageManager.PERMISSION_GRANTED) {
                granted_cnt++;
            }
        }

        ULog.e("받은 퍼미션 개수 : " + granted_cnt);

        return granted_cnt == mNeedPermission.length;
    }

    /**
     * Below 6.0 the address from BluetoothHelper is normalised and must end up 17 characters long,
     * or an error dialog finishes the activity and the hand-off is skipped. From 6.0 on the stored
     * address is set to null instead. Only when it does not return early does it open
     * ProfSettingActivity with AUTO_LOGIN true and finish, so Back does not return here.
     */
    private void initProcFinished() {
        String mac_address = BluetoothHelper.getInstance().getBluetoothMacAddress();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // A bare 12-character address gets a colon after every second character except the
            // last pair: "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF", 12 characters plus 5 colons,
            // 17 in all. Because i is incremented on append, the parity test follows the character
            // just added, and i < length prevents a trailing colon.
            if (!TextUtils.isEmpty(mac_address) && mac_address.length() == 12) {
                StringBuilder mac_address_sb = new StringBuilder();

                for (int i = 0; i < mac_address.length(); ) {
                    mac_address_sb.append(mac_address.charAt(i++));

                    if (i % 2 == 0 && i < mac_address.length()) {
                        mac_address_sb.append(":");
                    }
                }

                mac_address = mac_address_sb.toString();
            }

            // 일부 단말에서 블루투스 맥주소 가져오지 못하는 경우가 있음
            if (TextUtils.isEmpty(mac_address) || mac_address.length() != 17) {
				// An address already in 17-character form skips the loop above and passes; any
				// other length ends here.
				androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
				dialog.setTitle(getString(R.string.error)).setMessage(getString(R.string.bluetooth_init_failed) + "\n\n" + getString(R.string.exit2))
						.setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						IntroActivity.this.finish();
					}
				});
				if (!isFinishing()) {
					dialog.show();
				}

				return;
			} else {
                Setting.getInstance(this).setBluetoothMacAddress(mac_address);
            }
        } else {
            Setting.getInstance(this).setBluetoothMacAddress(null);
        }

        Intent main_i = new Intent(this, ProfSettingActivity.class);
        main_i.putExtra("AUTO_LOGIN", true);
        startActivity(main_i);
        finish();
    }

    private void demandPermission() {
        // Requests only while no result has been handled; after the first result mCheckPermission
        // blocks further requests from the button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mCheckPermission) {
            this.requestPermissions(mNeedPermission, PERMISSION_REQ_CODE);
        }
    }

    /**
     * On devices flagged by CommonUtil.checkDeviceHasGPSIssue, or on Android 8.0+, at least one of
     * the GPS and network providers must be on; otherwise the warning dialog is shown and the
     * permission check waits. Other devices skip the provider check.
     */
    @SuppressWarnings("MissingPermission")
    private void checkGPSStatus() {
        ULog.i("문제 단말 여부 : " + CommonUtil.checkDeviceHasGPSIssue());

        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        if (CommonUtil.checkDeviceHasGPSIssue() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // 단말의 GPS 위치와 네트워크 위치 기능이 모두 꺼져 있음
                openGPSWarningDialog();

                return;
            }
        }

        if (checkIfAlreadyhavePermission()) {
            ULog.e("권한을 모두 승인받았다.");
            initProcFinished();
        } else {
            ULog.e("승인받지 못한 권한이 있다.");

            // Shows the permission explanation in place of the splash; the flow resumes once its
            // button requests permissions and a result arrives.
            mSplashRL.setVisibility(View.GONE);
            mRuntimePermissionLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when Bluetooth is already on; otherwise returns what
     * BluetoothHelper.enableBluetoothAdapter reports, so false means the adapter could not be
     * switched on.
     */
    private boolean startBluetoothCheck() {
        if (!BluetoothHelper.getInstance().bluetoothIsEnabled()) {
            ULog.i("bluetooth not enabled, turn on.");

            return BluetoothHelper.getInstance().enableBluetoothAdapter();
        } else {
            return true;
        }
    }

    /**
     * Retry re-runs checkGPSStatus directly. The settings button opens the location source
     * settings, and coming back triggers onResume, which checks again. Close finishes the screen.
     * The dialog is not cancelable, so one of the three must be chosen.
     */
    private void openGPSWarningDialog() {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.dialog_tag));
        dialog.setMessage(getString(R.string.turnoff_gps_feature));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.retry_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                checkGPSStatus();
            }
        });

        dialog.setNeutralButton(getString(R.string.pref_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        dialog.setNegativeButton(getString(R.string.close_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }
}
