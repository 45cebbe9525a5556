/*
 * Holds the WebViewActivity from attach until destroy, and loads the address extra on the first
 * attach of each activity instance; stop changes nothing.
 */
package cmcm.cheetah.dappbrowser.presenter.impl;

import cmcm.cheetah.dappbrowser.model.local.ActivityResultHolder;
import cmcm.cheetah.dappbrowser.model.local.PermissionResultHolder;
import cmcm.cheetah.dappbrowser.presenter.Presenter;
import cmcm.cheetah.dappbrowser.view.activity.WebViewActivity;

/**
 * Loads the page named by the intent's "address" into WebViewActivity's web view. The page
 * starts no activity and asks no permission, so a result has nothing waiting for it: it is
 * taken (true) and dropped.
 */
public class WebViewPresenter implements Presenter<WebViewActivity> {
    private WebViewActivity activity;

    @Override
    public void attach(WebViewActivity view) {
        // Re-attaching the same activity does not reload the page; a new instance does.
        if (activity != view) {
            activity = view;
            String address = view.getIntent().getStringExtra("address");
            // Without an address extra, the web view is left empty.
            if (address != null) {
                view.getBinding().webView.loadUrl(address);
            }
        }
    }

    public boolean handleActivityResult(ActivityResultHolder result) {
        return true;
    }

    public boolean handlePermissionResult(PermissionResultHolder result) {
        return true;
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        activity = null;
    }
}
