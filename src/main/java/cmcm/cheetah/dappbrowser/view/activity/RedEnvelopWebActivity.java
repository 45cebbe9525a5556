/*
 * Shows a web page in a data-bound layout and ties the web view to the activity lifecycle. Resume
 * and pause switch the view and its timers on and off, and each pause also queues a reload one
 * second later when the network is connected. Back presses step through the page history before
 * leaving. The handler's queued reloads are dropped in onDestroy before the presenter is
 * destroyed.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cmcm.cheetah.dappbrowser.presenter.StringIdRegistry;
import cmcm.cheetah.dappbrowser.presenter.base.RedEnvelopPresenter;
import cmcm.cheetah.dappbrowser.presenter.contract.RedEnvelopView;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;
import cmcm.cheetah.dappbrowser.util.NetworkUtils;

import com.blockchain.dapp.browser.R;
import com.blockchain.dapp.browser.databinding.WebViewBinding;

/**
 * Hosts a web view from its own layout. The presenter built in createPresenter is handed back
 * through attachView and is released in onDestroy.
 */
public class RedEnvelopWebActivity extends BaseMvpActivity<RedEnvelopView, RedEnvelopWebActivity> {

    private RedEnvelopView presenter;
    WebViewBinding binding;
    /**
     * Tied to the main looper so the queued reload runs on the UI thread, where the web view must
     * be used.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected PresenterFactory<RedEnvelopView> createPresenter() {
        return new RedEnvelopPresenter();
    }

    @Override
    protected void attachView(RedEnvelopView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding();
    }

    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_red_envlope);

    }

    @Override
    protected int getPresenterId() {
        return StringIdRegistry.idFor(getClass().getCanonicalName());
    }

    public WebViewBinding getBinding() {
        return binding;
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.webView.onResume();
        binding.webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.webView.onPause();
        binding.webView.pauseTimers();
        // A reload is queued on each pause, so it fires about 1000 ms later even if the activity
        // is still in the background.
        reloadWebViewDelayed();
    }

    public void reloadWebViewDelayed() {
        // Nothing is queued when offline or when the binding or its view is absent, since this
        // public method can be called outside the lifecycle.
        if (handler != null && binding != null && binding.webView != null && NetworkUtils
            .isConnected
                (RedEnvelopWebActivity.this)) {
            handler.postDelayed(() -> binding.webView.reload(), 1000);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        if (binding.webView != null && binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending reload so it cannot reach the web view after destruction.
        handler.removeCallbacksAndMessages(null);
        presenter.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only successful results reach the presenter, and only their request code; the
            // returned intent is not passed on.
            presenter.onActivityResult(requestCode);
        }
    }
}
