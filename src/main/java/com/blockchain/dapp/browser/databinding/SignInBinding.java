package com.blockchain.dapp.browser.databinding;

import android.O000000o.O00000o;
import android.O000000o.O0000Oo0;
import android.O000000o.O0000Oo0.O00000Oo;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.view.custom.PassphraseInputView;

import com.blockchain.dapp.browser.R;

/**
 * Holds the views of the layout tagged layout/activity_sign_in_0; the view fields are final and
 * set only in the constructor.
 */
public class SignInBinding extends O0000Oo0 {
    private static final O00000Oo sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageButton closeButton;
    public final TextView infoView;
    public final FrameLayout loadingSpinner;
    /**
     * Starts at -1. c() counts any nonzero value as pending, and only b() sets it to 0.
     */
    private long mDirtyFlags = -1;
    private final FrameLayout rootLayout;
    public final PassphraseInputView passphraseInputView;
    public final Button signInButton;
    public final TextView title;
    public final Toolbar toolbar;

    // View ids mapped to their index in the bindings array
    static {
        // Index 0, the root FrameLayout, has no entry; loading_spinner holds the highest index, 7.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.close_button, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.passphraseInputView, 4);
        sViewsWithIds.put(R.id.sign_in, 5);
        sViewsWithIds.put(R.id.infoView, 6);
        sViewsWithIds.put(R.id.loading_spinner, 7);
    }

    public SignInBinding(O00000o bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 8 is one more than the highest index, 7; keep this count in step with sViewsWithIds.
        Object[] bindings = a(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        // Fields are assigned by index, not in declaration order; each cast must match the
        // layout's view type, or it throws ClassCastException.
        this.closeButton = (ImageButton) bindings[2];
        this.infoView = (TextView) bindings[6];
        this.loadingSpinner = (FrameLayout) bindings[7];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.passphraseInputView = (PassphraseInputView) bindings[4];
        this.signInButton = (Button) bindings[5];
        this.title = (TextView) bindings[3];
        this.toolbar = (Toolbar) bindings[1];
        a(root);
        markDirty();
    }

    public void markDirty() {
        // The long flag is guarded by this, because unsynchronized long access is not atomic.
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

    public static SignInBinding inflate(View view, O00000o bindingComponent) {
        // A null or different tag throws a RuntimeException that shows the tag.
        if ("layout/activity_sign_in_0".equals(view.getTag())) {
            return new SignInBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
