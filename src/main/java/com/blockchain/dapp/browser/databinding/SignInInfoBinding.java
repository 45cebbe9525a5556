/*
 * Binds the sign-in info screen's toolbar, close button and title to fields, and binds no
 * variables. Three ids take slots 1 to 3 and the root takes slot 0, so four slots are mapped and
 * cast in the constructor. The only state that changes later is mDirtyFlags: markDirty and
 * invalidateAll set it and request a rebind, and executeBindings clears it. inflate accepts only a
 * root tagged for this layout.
 */
package com.blockchain.dapp.browser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

public class SignInInfoBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageButton closeButton;
    /**
     * Starts at -1. Any nonzero value makes hasPendingBindings() return true, and only executeBindings() resets it.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;
    public final TextView title;
    public final Toolbar toolbar;

    // View ids mapped to their index in the bindings array
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.close_button, 2);
        sViewsWithIds.put(R.id.title, 3);
    }

    public SignInInfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots, one more than the highest index, 3.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.closeButton = (ImageButton) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (TextView) bindings[3];
        // Cast to the support Toolbar type; any other view type at id toolbar makes this throw.
        this.toolbar = (Toolbar) bindings[1];
        setRootTag(root);
        // Sets the flag to 1 and requests the first rebind, which only clears it.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so changes are never reported.
        return false;
    }

    public static SignInInfoBinding inflate(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_sign_in_info_0".equals(view.getTag())) {
            return new SignInInfoBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
