/*
 * Exposes the QR code screen's toolbar, title, close button, QR image, address text and copy
 * button as public final fields, binding no variables. Six ids take slots 1 to 6 and the root
 * takes slot 0, so mapBindings is asked for seven. The constructor casts each slot to its field.
 * After that only mDirtyFlags changes: markDirty and invalidateAll set it, executeBindings clears
 * it, and hasPendingBindings reads it. Build it through inflate, which rejects roots not tagged
 * for this layout.
 */
package com.blockchain.dapp.browser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

public class QrCodeBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageButton closeButton;
    public final TextView copyButton;
    /**
     * Starts at -1. hasPendingBindings() counts -1 and 1 alike as pending, and executeBindings() clears it to 0.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;
    public final TextView addressText;
    public final ImageView qrCodeImage;
    public final TextView title;
    public final LinearLayout toolbar;

    // View ids mapped to their index in the bindings array
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.close_button, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.qr_code, 4);
        sViewsWithIds.put(R.id.paymentAddress, 5);
        sViewsWithIds.put(R.id.copy_to_clipboard, 6);
    }

    public QrCodeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.closeButton = (ImageButton) bindings[2];
        // copyButton is a TextView at slot 6, the id copy_to_clipboard.
        this.copyButton = (TextView) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // addressText is slot 5, the id paymentAddress; qrCodeImage on the next line is slot 4,
        // qr_code.
        this.addressText = (TextView) bindings[5];
        this.qrCodeImage = (ImageView) bindings[4];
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
            // The flag is read and reset inside one synchronized block. A markDirty that runs
            // after this block sets the flag to 1 again and requests a rebind of its own.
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
        // Nothing is observed, so no field change triggers a rebind.
        return false;
    }

    public static QrCodeBinding inflate(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_qr_code_0".equals(view.getTag())) {
            return new QrCodeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
