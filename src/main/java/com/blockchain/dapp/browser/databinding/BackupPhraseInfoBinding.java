/*
 * Holds typed references to the backup phrase info screen's views, filled once in the constructor,
 * with no variables or observed fields to bind. Each view id is mapped to a fixed slot.
 * mapBindings collects the views into an array of seven slots, and each slot is cast to its field.
 * markDirty and invalidateAll set the dirty flag, hasPendingBindings reads it and executeBindings
 * resets it, all under the object's lock. inflate must be given a root tagged for this layout, or
 * it throws.
 */
package com.blockchain.dapp.browser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

public class BackupPhraseInfoBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RelativeLayout backupRoot;
    public final ImageView backCheckIcon;
    public final ImageButton closeButton;
    public final Button continueButton;
    /**
     * Starts at -1. hasPendingBindings() counts any nonzero value as pending, and only executeBindings() resets it to 0.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;
    public final TextView title;
    public final LinearLayout toolbar;

    // View ids mapped to their index in the bindings array
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.close_button, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.rl_backup_root, 4);
        sViewsWithIds.put(R.id.iv_back_check_icon, 5);
        sViewsWithIds.put(R.id.continue_btn, 6);
    }

    public BackupPhraseInfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root at 0 plus the six ids above at 1 to 6. Raising an index past 6
        // means raising this count too.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.closeButton = (ImageButton) bindings[2];
        this.continueButton = (Button) bindings[6];
        this.backCheckIcon = (ImageView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        // After this the root no longer carries the layout tag, so a second inflate on it fails.
        this.rootLayout.setTag(null);
        this.backupRoot = (RelativeLayout) bindings[4];
        this.title = (TextView) bindings[3];
        this.toolbar = (LinearLayout) bindings[1];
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
            // No expression reads the flag, so resetting it to 0 is all the work done here.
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
        // Returns false for any field, since the binding observes none.
        return false;
    }

    public static BackupPhraseInfoBinding inflate(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_backup_phrase_info_0".equals(view.getTag())) {
            return new BackupPhraseInfoBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
