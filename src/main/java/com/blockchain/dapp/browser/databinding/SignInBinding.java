/*
 * Holds typed references to the sign-in screen's views, among them a PassphraseInputView, the
 * sign-in button, an info text and a loading spinner, with no bound variables. The static block
 * gives seven ids the slots 1 to 7. The constructor maps eight slots from the root, casts each
 * into its field, then sets the root tag and marks itself dirty. markDirty and invalidateAll write
 * mDirtyFlags under the object's lock, hasPendingBindings reads it and executeBindings clears it.
 * inflate checks the root tag before constructing.
 */
package com.blockchain.dapp.browser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.view.custom.PassphraseInputView;

import com.blockchain.dapp.browser.R;

public class SignInBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageButton closeButton;
    public final TextView infoView;
    public final FrameLayout loadingSpinner;
    /**
     * Starts at -1. hasPendingBindings() counts any nonzero value as pending, and only executeBindings() sets it to 0.
     */
    private long mDirtyFlags = -1;
    private final FrameLayout rootLayout;
    public final PassphraseInputView passphraseInputView;
    public final Button signInButton;
    public final TextView title;
    public final Toolbar toolbar;

    // View ids mapped to their index in the bindings array
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.close_button, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.passphraseInputView, 4);
        sViewsWithIds.put(R.id.sign_in, 5);
        sViewsWithIds.put(R.id.infoView, 6);
        sViewsWithIds.put(R.id.loading_spinner, 7);
    }

    public SignInBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots: 0 to 7, the root plus the seven ids.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.closeButton = (ImageButton) bindings[2];
        this.infoView = (TextView) bindings[6];
        // loadingSpinner is a FrameLayout, so the view with id loading_spinner must be of that
        // type.
        this.loadingSpinner = (FrameLayout) bindings[7];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.passphraseInputView = (PassphraseInputView) bindings[4];
        // signInButton is slot 5, the id sign_in.
        this.signInButton = (Button) bindings[5];
        this.title = (TextView) bindings[3];
        this.toolbar = (Toolbar) bindings[1];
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
            // Nothing here reads the flag, so this call only marks the binding as up to date.
            this.mDirtyFlags = 0;
        }
    }


    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static SignInBinding inflate(View view, DataBindingComponent bindingComponent) {
        // Throws RuntimeException for any other tag, including a null one.
        if ("layout/activity_sign_in_0".equals(view.getTag())) {
            return new SignInBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
