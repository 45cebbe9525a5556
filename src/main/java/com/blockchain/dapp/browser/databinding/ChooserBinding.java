/*
 * Gives typed access to the primary and secondary buttons of its layout, found by id through
 * mapBindings in the constructor. It binds no data, so every update method is a no-op.
 */
package com.blockchain.dapp.browser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.blockchain.dapp.browser.R;

/**
 * Binding of layout fragment_chooser: its two buttons, no variables.
 */
public class ChooserBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final View primaryButton;
    public final View secondaryButton;

    static {
        // Indices start at 0 here, so primaryButton takes slot 0 and the array needs only two
        // slots.
        sViewsWithIds.put(R.id.primaryButton, 0);
        sViewsWithIds.put(R.id.secondaryButton, 1);
    }

    public ChooserBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Both fields are typed as View, so any view class in the layout passes the casts below.
        Object[] bindings = mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
        primaryButton = (View) bindings[0];
        secondaryButton = (View) bindings[1];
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
