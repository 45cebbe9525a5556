package com.blockchain.dapp.browser.databinding;

import android.O000000o.O00000o;
import android.O000000o.O0000Oo0;
import android.O000000o.O0000Oo0.O00000Oo;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cmcm.cheetah.dappbrowser.view.widget.DappWebViewProgressBar;

import com.blockchain.dapp.browser.R;

/**
 * Holds the views of the layout tagged layout/activity_privacy_0; the view fields are final and
 * set only in the constructor.
 */
public class PrivacyBinding extends O0000Oo0 {
    private static final O00000Oo sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button agreeButton;
    public final DappWebViewProgressBar browserProgress;
    /**
     * Starts at -1. c() counts any nonzero value as pending, and b() resets it to 0.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;
    public final FrameLayout webViewContainer;
    public final View webViewContainerView;
    public final WebView webView;

    // View ids mapped to their index in the bindings array
    static {
        // Indexes start at 2; no id here maps to 0 or 1, yet the constructor still reads both.
        sViewsWithIds.put(R.id.search_browser_progress, 2);
        sViewsWithIds.put(R.id.search_webview, 3);
        sViewsWithIds.put(R.id.dapp_webview_agree, 4);
    }

    public PrivacyBinding(O00000o bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 5 is one more than the highest index, 4.
        Object[] bindings = a(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.agreeButton = (Button) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.browserProgress = (DappWebViewProgressBar) bindings[2];
        // webViewContainer and webViewContainerView both take bindings[1], so they are the same
        // object, and it must be a FrameLayout.
        this.webViewContainer = (FrameLayout) bindings[1];
        this.webViewContainer.setTag(null);
        this.webView = (WebView) bindings[3];
        this.webViewContainerView = (View) bindings[1];
        this.webViewContainerView.setTag(null);
        a(root);
        markDirty();
    }

    public void markDirty() {
        // The long flag is guarded by this.
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Runs outside the lock.
        e();
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void b() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static PrivacyBinding inflate(View view, O00000o bindingComponent) {
        // Any other tag, including null, throws.
        if ("layout/activity_privacy_0".equals(view.getTag())) {
            return new PrivacyBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
