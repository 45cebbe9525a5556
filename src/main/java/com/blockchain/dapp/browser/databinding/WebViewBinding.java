/*
 * A binding for a layout whose only bound view is a WebView. The constructor takes that view from
 * the array that mapBindings fills, using the slots in sViewsWithIds. Every binding callback does
 * nothing or returns false, since the layout has no variables and no observed fields.
 */
package com.blockchain.dapp.browser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import android.webkit.WebView;

import com.blockchain.dapp.browser.R;

/**
 * Binding of layout activity_red_envlope: its web view, no variables.
 */
public class WebViewBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final WebView webView;

    static {
        // The web view goes into slot 1 of the two-slot array, which is the slot the constructor
        // casts and reads.
        sViewsWithIds.put(R.id.webView, 1);
    }

    public WebViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
        webView = (WebView) bindings[1];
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
