package com.elvinex.attendance.ucheckplusprof.Fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.elvinex.attendance.ucheckplusprof.Model.CurrentUserData;
import com.elvinex.attendance.ucheckplusprof.R;
import com.elvinex.attendance.ucheckplusprof.Util.ULog;
import com.elvinex.attendance.ucheckplusprof.View.UploadableWebView.UploadableWebView;

import java.net.URLDecoder;
import java.util.TimerTask;

public class SitinWebViewFragment extends BaseFragment implements UploadableWebView.Listener{

    /**
     * Start page passed to the constructor. bindEvent loads it, and it is one of the two origins
     * allowed to receive the login token.
     */
    private String mUrl;
    /**
     * When true, onPageFinished calls loginWeb after every page load, not only the first one.
     */
    private boolean mIsAutoLogin;
    /**
     * Receiver of scheme commands. While it is null, parseSchemeUrl ignores every URL and still
     * cancels its load.
     */
    private OnSitinWebViewListener mListener;
    private UploadableWebView mWebView;
    private RelativeLayout mLoadingRL;
    /**
     * Prefix for in-page commands; the command name is the text between this prefix and the first
     * '?'.
     */
    private final String UCHECK_SCHEME_PATTERN = "ucheck://";
    /**
     * Set to true by loginWeb and not cleared anywhere in this class.
     */
    public boolean mIsSendLogin;

    /**
     * Leaves mUrl null, so bindEvent loads nothing until loadWebUrl is called.
     */
    public SitinWebViewFragment() {

    }

    public SitinWebViewFragment(String pageUrl, boolean isAutoLogin) {
        mUrl = pageUrl;
        mIsAutoLogin = isAutoLogin;
    }

    public void setOnSitinWebViewListener(OnSitinWebViewListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.webview_fragment, null);

        // Binding happens here, so mWebView stays null until the view is created; the lifecycle
        // forwards below check for that.
        bindEvent(root);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on mWebView having been bound in onCreateView.
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    private void bindEvent(View root) {

        mWebView = root.findViewById(R.id.fragment_webview);
        mLoadingRL = root.findViewById(R.id.loadingScreenRL);
        // Registers this fragment for UploadableWebView.Listener callbacks, whose bodies below are
        // empty.
        mWebView.setListener(getActivity(), this);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // This call with false is applied after the earlier call with true, so false is the
        // setting in force.
        mWebView.getSettings().setSupportMultipleWindows(false);

        // The custom client sends every link through parseSchemeUrl and hides the loading overlay
        // when a page finishes.
        mWebView.setWebViewClient(new SchemeCustomWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(final WebView mainView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                ULog.e("onCreateWindow called!");
                // The child WebView is attached inside the calling view and handed back through
                // the WebViewTransport carried in resultMsg; sendToTarget completes the popup
                // request.
                WebView newWebView = new WebView(getContext());
                mainView.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                // Inside the popup, every navigation goes to an external app through ACTION_VIEW
                // and is never loaded in the child view.
                newWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                        return true;
                    }
                });
                return true;
            }
        });
        // Skipped when the fragment was built with the no-argument constructor.
        if (!TextUtils.isEmpty(mUrl)) {
            ULog.e("SitinWebViewFragment - called : " + mUrl);
            loadWebUrl(mUrl);
        }
    }

    /**
     * These listener callbacks are left empty, so the UploadableWebView notifications have no
     * effect in this fragment.
     */
    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength, String mimetype, String filename) {

    }


    /** 웹뷰 클라이언트 */
    private class SchemeCustomWebViewClient extends WebViewClient {

        @Override
        public void onReceivedHttpError (WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            ULog.e("webview http error : " + errorResponse.toString());
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url) {
            ULog.e("shouldOverrideUrlLoading : " + url);
            // parseSchemeUrl returns true on every path, so the WebView never continues a
            // navigation by itself. Pages load only through the explicit loadUrl calls made inside
            // it.
            return parseSchemeUrl(url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request) {
            // API 24 and later variant; it takes the URL from the request and behaves like the
            // string overload.
            ULog.e("shouldOverrideUrlLoading N: " + request.getUrl().toString());
            return parseSchemeUrl(request.getUrl().toString());
        }

        @Override
        public void onPageStarted (WebView view, String url, Bitmap favicon) {
            ULog.e("onPageStarted : " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
            ULog.e("onReceivedError");
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageFinished (WebView view, String url) {
            ULog.e("onPageFinished : " + url);
            super.onPageFinished(view, url);
            // Hides the loading overlay on every finished page, including later navigations.
            mLoadingRL.setVisibility(View.GONE);
            if (mIsAutoLogin) {
                loginWeb();
            }
        }
    }

    /** 웹뷰 URL 로딩 메서드 */
    public void loadWebUrl(String url) {
        ULog.i("웹뷰 요청 url : " + url);
        // Clears the resource cache, disk files included, before every load.
        mWebView.clearCache(true);
        if (!TextUtils.isEmpty(url)) {
            // from=app 파라메터를 붙인다
            if (url.contains("?")) {
                mWebView.loadUrl(url + "&from=app");
            } else {
                mWebView.loadUrl(url + "?from=app");
            }
        }
    }

    /**
     * URL을 파싱하여 적절한 URL을 실행한다.
     * 웹 페이지를 호출해야 하는지, 아니면 기기 기본 앱을 호출해야 하는지 구분한다.
     * @param url 요청 URL
     * @return 처리결과
     */
    private boolean parseSchemeUrl(String url) {
        // Every path through this method returns true.
        ULog.i("URL 분석 개시");
        // 리스너를 통해 액티비티로 명령 전달
        if (mListener != null) {
            ULog.i("URL 분석 개시");

            // 유첵 스킴 패턴에 해당하는 요청 URL 일때만
            if (!TextUtils.isEmpty(url) && url.startsWith(UCHECK_SCHEME_PATTERN)) {
                ULog.i("스킴 url 수신 : " + url);
                String commandCode = null;
                String path = url.substring(UCHECK_SCHEME_PATTERN.length(), url.length());
                String params = null;
                if (path.contains("?")) {
                    commandCode = path.split("\\?", 2)[0];
                    params = path.split("\\?", 2)[1];
                } else {
                    commandCode = path;
                }
                // A commandCode other than the three handled names falls through without reporting
                // any error.
                if (!TextUtils.isEmpty(commandCode)) {
                    // 페이지 이동
                    if (commandCode.equalsIgnoreCase("requestPage")) {
                        if (!TextUtils.isEmpty(params)) {
                            // Query values are read from the full URL with Uri.parse, not from
                            // params.
                            String targetPageType = Uri.parse(url).getQueryParameter("pageType");
                            String targetPageUrl = Uri.parse(url).getQueryParameter("nextPage");
                            if (!TextUtils.isEmpty(targetPageType) && !TextUtils.isEmpty(targetPageUrl)) {
                                if (targetPageType.equalsIgnoreCase("web")) {
                                    String convertedUrl = null;
                                    try {
                                        // URL에 특수문자, 한글등이 있을 수 있으니 URL Decoding
                                        convertedUrl = URLDecoder.decode(targetPageUrl, "utf-8");
                                        // If decoding throws, the method returns before
                                        // onLoadWebPage is called, so the listener hears only
                                        // about pages that were actually loaded.
                                        loadWebUrl(convertedUrl);
                                    } catch (Exception e) {
                                        ULog.e("수신 URL 디코딩 실패 : " + convertedUrl);
                                        return true;
                                    }
                                    mListener.onLoadWebPage(convertedUrl);
                                } else if (targetPageType.equalsIgnoreCase("app")) {
                                    // App targets are passed on without URL decoding.
                                    mListener.onOpenAppPage(targetPageUrl);
                                } else {
                                    String errorMessage = "알 수 없는 오픈 타겟 코드 수신 : " + targetPageType;
                                    mListener.onSchemeError(errorMessage);
                                }
                            } else {
                                String errorMessage = "페이지 타겟 타입 또는 파라메터 정보 코드가 없습니다.";
                                mListener.onSchemeError(errorMessage);
                            }
                        } else {
                            String errorMessage = "페이지 이동 파라메터값이 없습니다.";
                            mListener.onSchemeError(errorMessage);
                        }

                    // 세션 동작 요청
                    } else if (commandCode.equalsIgnoreCase("session")) {
                        // Unlike requestPage and requestAction, session does not require params to
                        // be non-empty. A missing order is reported through onSchemeError.
                        String orderCode = Uri.parse(url).getQueryParameter("order");
                        if (!TextUtils.isEmpty(orderCode)) {
                            mListener.onControlSession(orderCode);
                        } else {
                            String errorMessage = "스킴 제어 파라메터가 없습니다.";
                            mListener.onSchemeError(errorMessage);
                        }
                    // 기기 기본 동작 요청
                    } else if (commandCode.equalsIgnoreCase("requestAction")) {
                        if (!TextUtils.isEmpty(params)) {
                            String actionType = Uri.parse(url).getQueryParameter("actionType");
                            String command = Uri.parse(url).getQueryParameter("param");
                            if (!TextUtils.isEmpty(actionType)) {
                                // 전화번호 요청
                                if (actionType.equalsIgnoreCase("call")) {
                                    try {
                                        if (!TextUtils.isEmpty(command)) {
                                            // For example, " 12-34 " becomes "1234".
                                            String phoneNumber = command.trim().replace("-", ""); // 대쉬 제거
                                            // A number that still contains any non-digit, such as
                                            // '+' or an inner space, is dropped silently.
                                            if (TextUtils.isDigitsOnly(phoneNumber)) {
                                                // ACTION_DIAL opens the dialer with the number
                                                // filled in; it does not place the call.
                                                Intent myIntent = new Intent(Intent.ACTION_DIAL);
                                                myIntent.setData(Uri.parse("tel:" + phoneNumber));
                                                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(myIntent);
                                            }
                                        } else {
                                            String errorMessage = "전화번호 파라메터가 없습니다.";
                                            // Failures in the call action are only logged and
                                            // never reach onSchemeError.
                                            ULog.e(errorMessage);
                                        }
                                    } catch (Exception e) {
                                        String errorMessage = "폰 번호 표준화 실패 : " + command;
                                        ULog.e(errorMessage);
                                    }
                                } else {
                                    String errorMessage = "알 수 없는 requestAction 발생 : " + actionType;
                                    ULog.e(errorMessage);
                                }
                            } else {
                                String errorMessage = "액션 타입 정보가 없습니다.";
                                mListener.onSchemeError(errorMessage);
                            }
                        } else {
                            String errorMessage = "페이지 이동 파라메터값이 없습니다.";
                            mListener.onSchemeError(errorMessage);
                        }
                    }
                } else {
                    String errorMessage = "스킴 명령 코드가 없습니다.";
                    mListener.onSchemeError(errorMessage);
                }
                // 유첵 스킴이 아닌 일반 URL 수신
            } else {
                ULog.i("일반 url 수신 : " + url);

                // 홈 URL과 스킴이 다르면 웹뷰에서 로딩하고, 같으면 첨부파일로 보고 외부 앱으로 연다.
                if (!CurrentUserData.getInstance().getHomeUrl().startsWith(url.split(":")[0])) {
                    mWebView.loadUrl(url);
                    return true;
                } else {
                    ULog.i("첨부파일 url 발견, 새창으로 띄운다. : " + url);
                    // 첨부파일 열도록 브라우져 지원
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    return true;
                }
            }
        } else {
            ULog.i("리스너가 등록되어있지 않습니다.");
            return true;
        }
        return true;
    }

    /** 로그인 토큰 값 웹에 삽입 */
    public void loginWeb() {
        // The flag is set when the injection is scheduled, before the origin check, so it is true
        // even when no token is sent.
        mIsSendLogin = true;
        // The Handler binds to the calling thread's looper. onPageFinished calls this method on
        // the UI thread, where the WebView calls below must run.
        Handler handler = new Handler();
        // TimerTask serves only as a Runnable here. After the 1000 ms delay, the check uses
        // whatever page is showing at that moment, not necessarily the page that finished.
        handler.postDelayed(new TimerTask() {
            @Override
            public void run() {
                if (!isLoginOrigin(mWebView.getUrl())) {
                    ULog.e("로그인 토큰 전달 대상이 아닌 페이지 : " + mWebView.getUrl());
                    return;
                }
                // The token is inserted between single quotes as the argument of the page
                // function.
                String javascript = "javascript:setUserLoginToken('" + CurrentUserData.getInstance().getToken() + "')";
                ULog.e("로그인 자바스크립트 호출 : javascript:setUserLoginToken('***')");
                // evaluateJavascript exists only from KitKat on, so older versions run the script
                // through a javascript: URL.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mWebView.loadUrl(javascript);
                } else {
                    mWebView.evaluateJavascript(javascript, null);
                }
            }
        }, 1000);


    }

    /** 로그인 토큰을 전달할 수 있는 페이지인지 확인 (시작 페이지 또는 홈 URL과 같은 출처) */
    private boolean isLoginOrigin(String pageUrl) {
        // A null or empty page URL never receives the token.
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        // A match with either the start page or the home URL is enough; isSameOrigin skips
        // whichever of them is empty.
        return isSameOrigin(page, mUrl) || isSameOrigin(page, CurrentUserData.getInstance().getHomeUrl());
    }

    private boolean isSameOrigin(Uri page, String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        Uri base = Uri.parse(baseUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    /** 웹에 백버튼 to 자바스크립트 전송 */
    public void dispatchHistoryBack() {
        Handler handler = new Handler();
        // The script is posted rather than run directly, so it runs on the next turn of the
        // calling thread's looper; it calls the page's own setHistoryBack function.
        handler.post(new TimerTask() {
            @Override
            public void run() {
                String javascript = "javascript:setHistoryBack()";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mWebView.loadUrl(javascript);
                } else {
                    mWebView.evaluateJavascript(javascript, null);
                }
            }
        });
    }
    /**
     * Fragment 컨트롤러 인터페이스
     */
    public interface OnSitinWebViewListener {
        /**
         * Each of these methods is called only from parseSchemeUrl, inside the WebView client
         * callbacks.
         */
        void onControlSession(String orderCode);
        void onOpenAppPage(String targetPage);
        void onLoadWebPage(String targetAddress);
        void onSchemeError(String message);
    }

}
