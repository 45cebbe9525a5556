/*
 * Binds the privacy page's web view, progress bar, close button and error view to fields, with no
 * bound variables. Four ids take slots 2 to 5. Slot 1 has no entry in the id table, so mapBindings
 * fills it by the view's tag instead. The constructor casts each slot, clears the tags on the root
 * and on slot 1, sets the root tag and marks the binding dirty. inflate checks the root's layout
 * tag before it builds the binding.
 */
package com.blockchain.dapp.browser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cmcm.cheetah.dappbrowser.view.widget.DappWebViewProgressBar;

import com.blockchain.dapp.browser.R;

public class PrivacyBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button closeButton;
    public final DappWebViewProgressBar titleBar;
    /**
     * Starts at -1. hasPendingBindings() counts any nonzero value as pending, and executeBindings() resets it to 0.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;
    public final FrameLayout webViewContainer;
    public final View webViewContainerView;
    public final WebView webView;
    public final View errorLayout;

    // View ids mapped to their index in the bindings array
    static {
        sViewsWithIds.put(R.id.search_browser_progress, 2);
        sViewsWithIds.put(R.id.search_webview, 3);
        sViewsWithIds.put(R.id.dapp_webview_agree, 4);
        sViewsWithIds.put(R.id.error_layout, 5);
    }

    public PrivacyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 6 is one more than the highest index, 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // closeButton is a Button taken from slot 4, the id dapp_webview_agree.
        this.closeButton = (Button) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 2 is cast to DappWebViewProgressBar, so the view with id search_browser_progress
        // must be of that type.
        this.titleBar = (DappWebViewProgressBar) bindings[2];
        // Slot 1 backs two fields, and both hold the same object: webViewContainer typed as a
        // FrameLayout and webViewContainerView typed as a plain View.
        this.webViewContainer = (FrameLayout) bindings[1];
        this.webViewContainer.setTag(null);
        this.webView = (WebView) bindings[3];
        this.webViewContainerView = (View) bindings[1];
        this.errorLayout = (View) bindings[5];
        this.webViewContainerView.setTag(null);
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }


    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static PrivacyBinding inflate(View view, DataBindingComponent bindingComponent) {
        // A root tagged for any other layout, or with no tag, makes this throw.
        if ("layout/activity_privacy_0".equals(view.getTag())) {
            return new PrivacyBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
