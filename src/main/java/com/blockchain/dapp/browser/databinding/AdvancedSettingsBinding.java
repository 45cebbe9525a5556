/*
 * Exposes the close button, the network row and the current-network label of its layout as final
 * fields. These are filled once in the constructor from the array mapBindings returns. Nothing is
 * bound from data, so the update methods do nothing and report no pending work.
 */
package com.blockchain.dapp.browser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

/**
 * Binding of layout activity_settings_advanced: its views by id, no variables.
 */
public class AdvancedSettingsBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView closeButton;
    public final View networkWrapper;
    public final TextView currentNetwork;

    // bindings[0] is the root, found by its layout tag.
    static {
        sViewsWithIds.put(R.id.closeButton, 1);
        sViewsWithIds.put(R.id.networkWrapper, 2);
        sViewsWithIds.put(R.id.currentNetwork, 3);
    }

    public AdvancedSettingsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Four slots: one for the root and one per mapped id. Each field's index must match its
        // entry in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
        closeButton = (ImageView) bindings[1];
        // Typed as plain View, so whatever view class the layout uses here passes the cast.
        networkWrapper = (View) bindings[2];
        currentNetwork = (TextView) bindings[3];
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
