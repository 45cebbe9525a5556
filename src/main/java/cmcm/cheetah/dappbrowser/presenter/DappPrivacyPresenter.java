/*
 * Shows a web page in the activity's web view. The first attach wires the close button, configures
 * the web view and loads the URL from the "request_url" extra. The web view and chrome clients
 * forward start, finish, progress and error events to the title bar. A load error blanks the page,
 * stops loading and swaps the web view for the error layout. Closing reports RESULT_OK and
 * finishes, and destroy() tears down the web view before dropping the activity.
 */
package cmcm.cheetah.dappbrowser.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmcm.cheetah.dappbrowser.view.activity.DappPrivacyActivity;

import rx.subscriptions.CompositeSubscription;

public class DappPrivacyPresenter implements Presenter<DappPrivacyActivity> {
    private DappPrivacyActivity activity;
    /**
     * Later attaches on the same instance keep the current page instead of loading it again.
     */
    private boolean firstRun = true;
    private CompositeSubscription subscriptions;

    @Override
    public void attach(DappPrivacyActivity activity) {
        this.activity = activity;
        if (firstRun) {
            initSubscriptions();
            bindCloseButton();
            setupWebView();
            loadUrl(getRequestUrl());
            firstRun = false;
        }
    }

    private String getRequestUrl() {
        // Falls back to about:blank only when there is no activity or intent; a missing extra
        // gives null.
        return activity != null && activity.getIntent() != null ? activity.getIntent().getStringExtra("request_url") : "about:blank";
    }

    private void loadUrl(String url) {
        activity.getBinding().titleBar.startLoad(url);
        activity.getBinding().webView.loadUrl(url);
    }

    private void setupWebView() {
        configureWebSettings();
        activity.getBinding().webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this web view.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                activity.getBinding().titleBar.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The body is cleared before loading stops, so the broken page's content is not
                // left on screen.
                view.loadUrl("javascript:document.body.innerHTML=\"\"");

                view.stopLoading();
                activity.getBinding().titleBar.onReceivedError(view, errorCode, description, failingUrl);
                activity.getBinding().errorLayout.setVisibility(View.VISIBLE);
                activity.getBinding().webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                activity.getBinding().titleBar.onPageFinished(view, url);
            }
        });
        activity.getBinding().webView.setWebChromeClient(new ProgressChromeClient());
    }

    private void configureWebSettings() {
        activity.getBinding().webView.setHorizontalScrollbarOverlay(true);
        activity.getBinding().webView.setHorizontalScrollBarEnabled(false);
        // This second call overrides the one above, leaving the horizontal scrollbar overlay off.
        activity.getBinding().webView.setHorizontalScrollbarOverlay(false);
        activity.getBinding().webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = activity.getBinding().webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        // The database path is only set below API 19, the levels where the platform still reads
        // it.
        if (Build.VERSION.SDK_INT < 19) {
            webSettings.setDatabasePath(activity.getCacheDir() + "/databases");
        }
        // From API 17 on, pages loaded from file URLs may not read other files or any other
        // origin.
        if (Build.VERSION.SDK_INT > 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setGeolocationDatabasePath(activity.getFilesDir().toString());
    }

    private void bindCloseButton() {
        activity.getBinding().closeButton.setOnClickListener(v -> finishWithResult());
    }

    private void initSubscriptions() {
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        // Children are removed and the web view destroyed while the binding is still reachable;
        // the activity reference is dropped last.
        activity.getBinding().webView.removeAllViews();
        activity.getBinding().webView.destroy();
        activity = null;
    }

    private void finishWithResult() {
        // Reports RESULT_OK to the caller that opened this screen for a result.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress events can still arrive after destroy() has nulled the activity.
            if (activity != null && activity.getBinding().titleBar != null) {
                activity.getBinding().titleBar.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
}
