/*
 * Exposes the close and confirm buttons and the network list of its layout as final fields. They
 * are taken in the constructor from the slots mapBindings fills by id. No data is bound, so the
 * update hooks do nothing and nothing is ever pending.
 */
package com.blockchain.dapp.browser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.blockchain.dapp.browser.R;

/**
 * Binding of layout fragment_network_switcher: its views by id, no variables.
 */
public class NetworkSwitcherBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final View closeButton;
    public final View confirmButton;
    public final RecyclerView networkList;

    // bindings[0] is the root, found by its layout tag.
    static {
        sViewsWithIds.put(R.id.closeButton, 1);
        sViewsWithIds.put(R.id.confirmButton, 2);
        sViewsWithIds.put(R.id.networkList, 3);
    }

    public NetworkSwitcherBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Four slots: the root plus the three ids, with each field read from the index its id maps
        // to.
        Object[] bindings = mapBindings(bindingComponent, root, 4, null, sViewsWithIds);
        closeButton = (View) bindings[1];
        confirmButton = (View) bindings[2];
        // The RecyclerView cast fails at construction if the layout puts another view class under
        // this id.
        networkList = (RecyclerView) bindings[3];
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
