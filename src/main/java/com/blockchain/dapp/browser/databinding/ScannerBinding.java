/*
 * Binds the scanner screen's views, a DecoratedBarcodeView from the journeyapps library along with
 * a toolbar, back button, gallery entry and loading view, to public final fields; no variables are
 * bound. Ids take slots 1 to 6 and the FrameLayout root takes slot 0. mapBindings fills the slots
 * and each is cast once into its field. markDirty and invalidateAll set the dirty flag and request
 * a rebind, and executeBindings clears it.
 */
package com.blockchain.dapp.browser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ScannerBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView galleryButton;
    public final ImageButton backButton;
    public final FrameLayout loadingView;
    /**
     * Starts at -1. Any nonzero value makes hasPendingBindings() true, and only executeBindings() writes 0.
     */
    private long mDirtyFlags = -1;
    private final FrameLayout rootLayout;
    public final DecoratedBarcodeView barcodeView;
    public final RelativeLayout toolbar;
    public final TextView titleText;

    // View ids mapped to their index in the bindings array
    static {
        sViewsWithIds.put(R.id.scanner, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.close_button, 3);
        sViewsWithIds.put(R.id.toolbarTitle, 4);
        sViewsWithIds.put(R.id.albumEnter, 5);
        sViewsWithIds.put(R.id.loadingSpinner, 6);
    }

    public ScannerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // galleryButton is the TextView with id albumEnter, slot 5.
        this.galleryButton = (TextView) bindings[5];
        // backButton is slot 3, the id close_button; there is no separate id for back.
        this.backButton = (ImageButton) bindings[3];
        // loadingView is slot 6, the FrameLayout with id loadingSpinner.
        this.loadingView = (FrameLayout) bindings[6];
        this.rootLayout = (FrameLayout) bindings[0];
        // The root here is a FrameLayout, so the layout's top view must be one, or this cast
        // throws.
        this.rootLayout.setTag(null);
        this.barcodeView = (DecoratedBarcodeView) bindings[1];
        this.toolbar = (RelativeLayout) bindings[2];
        this.titleText = (TextView) bindings[4];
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
        // Every variable id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static ScannerBinding inflate(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_scanner_0".equals(view.getTag())) {
            return new ScannerBinding(bindingComponent, view);
        }
        // The message reports the tag that did not match.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
