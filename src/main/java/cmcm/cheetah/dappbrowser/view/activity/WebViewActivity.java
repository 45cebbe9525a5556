/*
 * Hosts a web view in a data-bound layout and ties it to a presenter that the MVP base class gets
 * from a factory. The lifecycle callbacks pause, resume and tear down the web view. Activity and
 * permission results are stored in holders and offered to the presenter until it reports them
 * handled. A result that arrives while no presenter is attached stays pending and is offered again
 * on the next onResume.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import cmcm.cheetah.dappbrowser.model.local.ActivityResultHolder;
import cmcm.cheetah.dappbrowser.model.local.PermissionResultHolder;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;
import cmcm.cheetah.dappbrowser.presenter.factory.WebViewPresenterFactory;
import cmcm.cheetah.dappbrowser.presenter.impl.WebViewPresenter;
import cmcm.cheetah.dappbrowser.presenter.StringIdRegistry;

import com.blockchain.dapp.browser.databinding.ActivityWebViewBinding;
import com.blockchain.dapp.browser.R;

public class WebViewActivity extends BaseMvpActivity<WebViewPresenter, WebViewActivity> {


    /**
     * Null until onCreate inflates the layout, which is why the lifecycle methods check it before
     * touching the web view.
     */
    private ActivityWebViewBinding binding;

    private ActivityResultHolder activityResult;
    private PermissionResultHolder permissionResult;
    public boolean enabled = true;
    /**
     * Set by attachView and cleared by detachView; while it is null, incoming results wait in
     * their holders.
     */
    private WebViewPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding();

    }

    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_view);
    }

    public final ActivityWebViewBinding getBinding() {
        return this.binding;
    }

    @Override
    protected PresenterFactory<WebViewPresenter> createPresenter() {
        return new WebViewPresenterFactory();
    }

    @Override
    protected void attachView(WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getPresenterId() {
        // The id is keyed on the class's canonical name, not on this instance.
        return StringIdRegistry.idFor(getClass().getCanonicalName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (binding != null && binding.webView != null) {
            binding.webView.onResume();
            // WebView timers are process-wide, so this resume pairs with the pauseTimers call in
            // onPause.
            binding.webView.resumeTimers();
        }
        // Retries results that arrived while the presenter was detached or that it declined
        // earlier.
        refreshActivityResult();
        refreshPermissionResult();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A newer result replaces any older one still pending, so only the latest is delivered.
        activityResult = new ActivityResultHolder(requestCode, resultCode, data);
        refreshActivityResult();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        permissionResult = new PermissionResultHolder(requestCode, permissions, grantResults);
        refreshPermissionResult();
    }

    private void refreshActivityResult() {
        if (presenter != null && activityResult != null) {
            // Cleared only when the presenter returns true; false keeps the result for another try
            // on the next onResume.
            if (presenter.handleActivityResult(activityResult)) {
                activityResult = null;
            }
        }
    }

    private void refreshPermissionResult() {
        if (presenter != null && permissionResult != null) {
            if (presenter.handlePermissionResult(permissionResult)) {
                permissionResult = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (binding != null && binding.webView != null) {
            binding.webView.onPause();
            // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
            // one.
            binding.webView.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binding != null && binding.webView != null) {
            // Child views are removed before destroy so the web view is empty when it is torn
            // down.
            binding.webView.removeAllViews();
            binding.webView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history, and the activity closes only when no earlier
        // page is left.
        if (binding.webView != null && binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void detachView() {
        super.detachView();
        // Runs after the base detach, so no result is handed to a presenter once it is detached.
        presenter = null;
    }
}
