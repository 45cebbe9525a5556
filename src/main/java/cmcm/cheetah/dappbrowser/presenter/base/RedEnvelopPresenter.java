/*
 * Acts as its own factory: create returns this instance. attach builds a RedEnvelopeWrapper for
 * each new activity and loads the page through the static load, which any web view can use with a
 * wrapper's bridge. A bridge result dismisses the wrapper, reloads the page and shows a toast for
 * a non-empty message; any activity result also reloads.
 */
package cmcm.cheetah.dappbrowser.presenter.base;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cmcm.cheetah.dappbrowser.presenter.contract.RedEnvelopView;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;
import cmcm.cheetah.dappbrowser.redenvelope.RedEnvelopeWrapper;
import cmcm.cheetah.dappbrowser.view.activity.RedEnvelopWebActivity;

import com.blockchain.dapp.browser.R;

/**
 * Shows the red envelope page in the activity's web view with the "RedEnvelopeHost" bridge: the
 * page's result closes the wait, reloads and is shown; its share opens the share screen.
 */
public class RedEnvelopPresenter implements RedEnvelopView, PresenterFactory<RedEnvelopView>,
        RedEnvelopeWrapper.Callback {
    private RedEnvelopWebActivity activity;
    private RedEnvelopeWrapper wrapper;

    @Override
    public RedEnvelopView create() {
        return this;
    }

    @Override
    public void attach(RedEnvelopWebActivity view) {
        // A repeat attach of the same activity keeps the page as loaded; only a new activity
        // instance rebuilds the wrapper and reloads.
        if (activity != view) {
            activity = view;
            wrapper = new RedEnvelopeWrapper(view, this);
            load(view.getBinding().webView, wrapper);
        }
    }

    /** Loads the red envelope page into webView with wrapper's bridge. */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static void load(WebView webView, RedEnvelopeWrapper wrapper) {
        // A plain WebViewClient keeps navigation inside this web view instead of handing links to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The page reaches the bridge by this exact name, so renaming it cuts the page off.
        webView.addJavascriptInterface(wrapper.getRedEnvelopeHost(), "RedEnvelopeHost");
        webView.loadUrl(webView.getContext().getString(R.string.red_envelop_url));
    }

    @Override
    public void onRedEnvelopeResult(String msg) {
        wrapper.dismiss();
        activity.getBinding().webView.reload();
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode) {
        // The request code is ignored: every returning activity reloads the page.
        activity.getBinding().webView.reload();
    }

    @Override
    public void stop() {
    }

    @Override
    public void onDestroy() {
        if (wrapper != null) {
            wrapper.dismiss();
        }
    }

    @Override
    public void destroy() {
        activity = null;
        wrapper = null;
    }
}
