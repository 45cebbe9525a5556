/*
 * Binds the verify step's views, including a DragAndDropView, to public final fields, and binds no
 * variables. The static table gives four ids the slots 1 to 4. The constructor maps five slots
 * from the root, casts them, tags the root with the binding and marks it dirty. markDirty and
 * invalidateAll set mDirtyFlags and request a rebind, executeBindings clears it under the same
 * lock, and hasPendingBindings reports whether it is nonzero. inflate accepts only a root tagged
 * for this layout.
 */
package com.blockchain.dapp.browser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.view.custom.DragAndDropView;

import com.blockchain.dapp.browser.R;

public class BackupPhraseVerifyBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageButton closeButton;
    public final DragAndDropView dragAndDropView;
    /**
     * Starts at -1. Any nonzero value makes hasPendingBindings() return true, and only executeBindings() writes 0.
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
        sViewsWithIds.put(R.id.drag_and_drop_view, 4);
    }

    public BackupPhraseVerifyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: one for each of the four ids, plus slot 0 for the root.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.closeButton = (ImageButton) bindings[2];
        // Throws ClassCastException if the view with id drag_and_drop_view is not a
        // DragAndDropView.
        this.dragAndDropView = (DragAndDropView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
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
            this.mDirtyFlags = 0;
        }
    }


    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any variable id; nothing in this layout can be set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static BackupPhraseVerifyBinding inflate(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_backup_phrase_verify_0".equals(view.getTag())) {
            return new BackupPhraseVerifyBinding(bindingComponent, view);
        }
        // The message includes the tag that was found, or null, which shows what kind of view was
        // passed.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
