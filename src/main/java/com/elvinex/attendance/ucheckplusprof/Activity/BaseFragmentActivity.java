/*
 * Shared base for the app's screens. onCreate builds a Volley request queue and a retry policy,
 * which subclasses and their fragments read through getRequestQueue and getRequestPolicy. It also
 * installs the toolbar from base_fragment_activity as the action bar and leaves main_container for
 * setContentFragment to fill. Subclasses must call super.onCreate before touching the toolbar,
 * action bar or container, since all of them are looked up there. Toolbar navigation taps go to
 * the last registered OnToolBarClickListener, and onDestroy stops the queue.
 */
package com.elvinex.attendance.ucheckplusprof.Activity;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.elvinex.attendance.ucheckplusprof.Model.CurrentUserData;
import com.elvinex.attendance.ucheckplusprof.R;
import com.elvinex.attendance.ucheckplusprof.Util.CommonUtil;
import com.elvinex.attendance.ucheckplusprof.Util.ULog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class BaseFragmentActivity extends AppCompatActivity {
    private Context mContext;

    /**
     * Created in onCreate, stopped in onDestroy, and handed to callers through getRequestQueue.
     */
    protected RequestQueue mRequestQueue;
    /**
     * Built from SOCKET_TIMEOUT (10000 ms) with Volley's default retry count and backoff
     * multiplier; callers attach it to their requests via getRequestPolicy.
     */
    protected RetryPolicy  mPolicy;

    protected FrameLayout mMainFrameLayout;

    private Toolbar mToolBar;

    public void setOnToolBarClickListener(OnToolBarClickListener listener) {
        mListener = listener;
    }

    /**
     * Null until setOnToolBarClickListener is called; the navigation click handler checks for
     * null, so taps before registration are ignored.
     */
    private OnToolBarClickListener mListener;

    /**
     * Callback for taps on the toolbar's navigation (home) icon.
     */
    public interface OnToolBarClickListener {
        public void onClickHomeBtn();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // The signed-in user's customer code decides which HTTP stack the first queue is built on.
        String customer_code = CurrentUserData.getInstance().getCustomerCode();

        // Clears and stops a queue left from an earlier onCreate on this instance; on a new
        // activity the field is still null and this is skipped.
        if (mRequestQueue != null) {
            mRequestQueue.getCache().clear();
            mRequestQueue.stop();
        }

        // For the customer codes "ULSAN" or "TT", compared case-insensitively, the stack uses the
        // socket factory from getUlsanSocketFactory; any other code, including an empty one, gets
        // a plain HurlStack.
        if (!TextUtils.isEmpty(customer_code) && ("ULSAN".equalsIgnoreCase(customer_code) || "TT".equalsIgnoreCase(customer_code))) {
            ULog.e("예시대 SSL 예외처리 (Android에서 인증서 오류)");
            mRequestQueue = Volley.newRequestQueue(getContext(), new HurlStack(null, getUlsanSocketFactory()));
        } else {
            ULog.e("일반 대학, 대학 코드 : " + customer_code);
            mRequestQueue = Volley.newRequestQueue(getContext(), new HurlStack());
        }

        // The layout must be set before main_container and main_toolbar are looked up below.
        setContentView(R.layout.base_fragment_activity);

        mRequestQueue.stop();
        mRequestQueue = Volley.newRequestQueue(getContext());
        mPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        mMainFrameLayout = findViewById(R.id.main_container);
        mToolBar = findViewById(R.id.main_toolbar);
        // No navigation icon by default; subclasses show it with setNavigationItemVisibility.
        mToolBar.setNavigationIcon(null);

        setSupportActionBar(mToolBar);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClickHomeBtn();
                }
            }
        });

        bindEvent();
    }

    /**
     * GONE and INVISIBLE both remove the icon, and any other value shows the white home-menu icon,
     * so the toolbar itself stays visible either way.
     */
    protected void setNavigationItemVisibility(int visibility) {
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            mToolBar.setNavigationIcon(null);
        } else {
            mToolBar.setNavigationIcon(R.drawable.ic_home_menu_icon_white);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's cache and network dispatchers when the screen is destroyed.
        mRequestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only on Android 6.0 (M) and later is the location state checked on each resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkGPSStatus();
        }
    }

    /**
     * Only logs, when the device is flagged by CommonUtil.checkDeviceHasGPSIssue and both the GPS
     * and network location providers are off. It shows nothing to the user. Being private, it
     * still runs through super.onResume in subclasses that declare their own checkGPSStatus.
     */
    @SuppressWarnings("MissingPermission")
    private void checkGPSStatus() {
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        if (CommonUtil.checkDeviceHasGPSIssue()) {
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                ULog.e("GPS가 꺼져있습니다.");
            }
        }
    }

    /**
     * Builds a TLS socket factory whose trust store holds only the X.509 certificate in
     * R.raw.ulsancert. It also installs that factory, together with a hostname verifier that
     * accepts a single host name, as the process-wide HttpsURLConnection defaults. Any exception
     * is printed and null is returned.
     */
    public SSLSocketFactory getUlsanSocketFactory() {
        SSLContext ssl_context = null;
        try {
            CertificateFactory certificate_factory = CertificateFactory.getInstance("X.509");
            InputStream caInput = getResources().openRawResource(R.raw.ulsancert);

            Certificate ca;
            try {
                ca = certificate_factory.generateCertificate(caInput);
            } finally {
                // Closed in finally so the resource stream is released even when certificate
                // parsing throws.
                caInput.close();
            }

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore key_store = KeyStore.getInstance(keyStoreType);
            // Loading with null input creates an empty key store, so the bundled certificate under
            // alias "ca" is its only entry.
            key_store.load(null, null);
            key_store.setCertificateEntry("ca", ca);

            String trustManagerAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(trustManagerAlgorithm);
            tmf.init(key_store);

            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    return hostname.compareTo("attend.campus.example") == 0;
                }
            });

            ssl_context = SSLContext.getInstance("TLS");

            ssl_context.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl_context.getSocketFactory());
            return ssl_context.getSocketFactory();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void setContentFragment(Fragment fragment) {
        // A null fragment is ignored without starting a transaction.
        if (fragment == null) return;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is in main_container without adding to the back stack, so
        // Back leaves the activity. commit only schedules the change, so the fragment is not
        // attached yet when this method returns.
        transaction.replace(R.id.main_container, fragment);
        transaction.commit();
    }

    private void bindEvent() {

    }

    protected Context getContext() {
        return mContext;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public RetryPolicy getRequestPolicy() {
        return mPolicy;
    }

    protected void setToolBarVisibility(int visibility) {
        mToolBar.setVisibility(visibility);
    }

    /**
     * Socket timeout in milliseconds used for mPolicy; as an instance field it is initialised
     * before onCreate runs.
     */
    protected final int SOCKET_TIMEOUT = 10000;

    /**
     * Hides the soft keyboard only when some view in this window has focus; with no focused view
     * it does nothing.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
