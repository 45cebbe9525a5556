/*
 * Binds the backup phrase layout's views to public final fields and has no bound variables or
 * observed fields. The static block gives each view id a slot. The constructor asks mapBindings
 * for that many slots, casts each slot into its field, then stores the binding on the root and
 * marks itself dirty. mDirtyFlags is the only state that changes after that: markDirty and
 * invalidateAll set it, hasPendingBindings reads it, and executeBindings clears it.
 */
package com.blockchain.dapp.browser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

public class BackupPhraseBinding extends ViewDataBinding {
    /**
     * Null because the layout includes no other binding layouts.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RecyclerView backupPhraseList;
    public final ImageButton closeButton;
    public final TextView copyToClipboard;
    /**
     * Starts at -1. hasPendingBindings() counts any nonzero value, -1 or 1, as pending, and only executeBindings() sets it back
     * to 0.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;
    public final TextView title;
    public final LinearLayout toolbar;
    public final Button verifyPhraseButton;

    // View ids mapped to their index in the bindings array
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.close_button, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.backup_phrase_list, 4);
        sViewsWithIds.put(R.id.copy_to_clipboard, 5);
        sViewsWithIds.put(R.id.verify_phrase_btn, 6);
    }

    public BackupPhraseBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 7 is one more than the highest index, 6. Slot 0 is the root, whose tag ends in _0, and
        // each other slot comes from sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.backupPhraseList = (RecyclerView) bindings[4];
        this.closeButton = (ImageButton) bindings[2];
        this.copyToClipboard = (TextView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        // Slot 0 is the root passed in, so clearing its tag means a second inflate on the same
        // view fails the tag check.
        this.rootLayout.setTag(null);
        this.title = (TextView) bindings[3];
        this.toolbar = (LinearLayout) bindings[1];
        this.verifyPhraseButton = (Button) bindings[6];
        setRootTag(root);
        // The flag is already -1, so this sets it to 1 and calls requestRebind for the first
        // binding pass.
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Called after the lock is released, so requestRebind() never runs while holding this.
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
        // The layout has no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static BackupPhraseBinding inflate(View view, DataBindingComponent bindingComponent) {
        // The tag must match exactly; a null tag also fails, because equals is called on the
        // literal.
        if ("layout/activity_backup_phrase_0".equals(view.getTag())) {
            return new BackupPhraseBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
