/*
 * Lets page file fields open a system chooser. init installs a chrome client that catches
 * onShowFileChooser, keeps the page's callback and starts a chooser from the activity given to
 * setListener. The hosting activity must pass its onActivityResult to this view, which answers the
 * kept callback and then clears it. setWebChromeClient only stores the given client, and this view
 * forwards only onCreateWindow to it.
 */
package com.elvinex.attendance.ucheckplusprof.View.UploadableWebView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView whose pages can upload files: a file field opens a chooser from the kept activity, and
 * the chosen file goes back to the page through onActivityResult.
 */
public class UploadableWebView extends WebView {
    /**
     * Tells this view's chooser result apart from the activity's other results in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_FILE_PICKER = 51426;

    private Activity mActivity;
    private Listener mListener;
    private WebChromeClient mCustomWebChromeClient;
    private ValueCallback<Uri[]> mFileUploadCallback;

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);
        void onPageFinished(String url);
        void onPageError(int errorCode, String description, String failingUrl);
        void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength, String mimetype, String filename);
        void onExternalPageRequest(String url);
    }

    public UploadableWebView(Context context) {
        super(context);
        init();
    }

    public UploadableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setListener(Activity activity, Listener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /** The given client is kept: new windows still go to it, file fields are handled here. */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        mCustomWebChromeClient = client;
    }

    private void init() {
        // super is needed here because this class's setWebChromeClient only stores the client;
        // going through it would leave file fields unhandled.
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return mCustomWebChromeClient != null && mCustomWebChromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Without an activity no chooser can start, so returning false tells the WebView
                // that this client will not answer the callback.
                if (mActivity == null) return false;

                // A request that is still waiting gets null before it is replaced, so the page's
                // earlier chooser call is not left unanswered.
                if (mFileUploadCallback != null) {
                    mFileUploadCallback.onReceiveValue(null);
                }
                mFileUploadCallback = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                mActivity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });
    }

    /** Hands the chosen file, or none when the chooser was cancelled, to the page. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with another request code, or results that arrive when no chooser is open, are
        // ignored.
        if (requestCode != REQUEST_CODE_FILE_PICKER || mFileUploadCallback == null) return;

        Uri[] result = null;
        // Only the single URI from getData is passed on. A cancel, or a result without data, sends
        // null.
        if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
            result = new Uri[] { intent.getData() };
        }
        mFileUploadCallback.onReceiveValue(result);
        // Clearing the callback lets the next file field start a new request.
        mFileUploadCallback = null;
    }

    public void onDestroy() {
        // Stops loading before destroy; the view must not be used after this call.
        stopLoading();
        destroy();
    }
}
