/*
 * Gives typed access to its layout's Web3WebView: the constructor has mapBindings look the view up
 * by id and keeps it in a final field. The binding has no variables or observed fields, so every
 * update hook is a no-op and nothing is ever pending.
 */
package com.blockchain.dapp.browser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import cmcm.cheetah.dappbrowser.view.activity.webview.Web3WebView;

import com.blockchain.dapp.browser.R;

/**
 * Binding of layout activity_web_view: its web view, no variables.
 */
public class ActivityWebViewBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Web3WebView webView;

    static {
        sViewsWithIds.put(R.id.webview, 1);
    }

    public ActivityWebViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots are needed because the id map places the web view at index 1; a view that is
        // not found leaves its slot null.
        Object[] bindings = mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
        webView = (Web3WebView) bindings[1];
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
