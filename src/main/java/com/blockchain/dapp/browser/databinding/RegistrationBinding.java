/*
 * Holds typed references to the eighteen views of the registration layout, found through one id
 * table that fixes each view's slot. Unlike the other bindings it keeps dirty flags: construction
 * marks the binding dirty and asks for a rebind, executeBindings clears the flags, and
 * hasPendingBindings reports whether that has happened yet. inflate is the entry point, and it
 * checks the view's layout tag first.
 */
package com.blockchain.dapp.browser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

/** Holds the views of the layout tagged layout/activity_registration_0. */
public class RegistrationBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The order here fixes each view's slot, with IDS[i] going to slot i + 1. For example, title
     * lands in 1 and loading_view in 18, so the casts in the constructor must change with any
     * reordering.
     */
    private static final int[] IDS = {R.id.title, R.id.tip_text, R.id.username_container, R.id.number_container,
            R.id.username, R.id.username_hint, R.id.phone_number, R.id.verify_code_input, R.id.information_continue,
            R.id.verify_code, R.id.register_button, R.id.skip_button, R.id.close_button, R.id.country_select,
            R.id.country_flag, R.id.country_name, R.id.country_code, R.id.loading_view};
    public final TextView title;
    public final TextView tipText;
    public final LinearLayout usernameContainer;
    public final LinearLayout numberContainer;
    public final EditText username;
    public final TextView usernameHint;
    public final EditText phoneNumber;
    public final EditText verifyCodeInput;
    public final Button informationContinue;
    public final TextView verifyCode;
    public final Button registerButton;
    public final Button skipButton;
    public final ImageButton closeButton;
    public final LinearLayout countrySelect;
    public final ImageView countryFlag;
    public final TextView countryName;
    public final TextView countryCode;
    public final FrameLayout loadingView;
    /**
     * Starts at -1, with all bits set, so the binding counts as pending before invalidateAll first
     * runs.
     */
    private long mDirtyFlags = -1;

    static {
        // Index 0 is the root.
        for (int i = 0; i < IDS.length; i++) {
            sViewsWithIds.put(IDS[i], i + 1);
        }
    }

    public RegistrationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Nineteen slots: the root at 0 plus one per id. Right after mapping, the root's tag is
        // cleared.
        Object[] b = mapBindings(bindingComponent, root, IDS.length + 1, sIncludes, sViewsWithIds);
        ((View) b[0]).setTag(null);
        this.title = (TextView) b[1];
        this.tipText = (TextView) b[2];
        this.usernameContainer = (LinearLayout) b[3];
        this.numberContainer = (LinearLayout) b[4];
        this.username = (EditText) b[5];
        this.usernameHint = (TextView) b[6];
        this.phoneNumber = (EditText) b[7];
        this.verifyCodeInput = (EditText) b[8];
        this.informationContinue = (Button) b[9];
        this.verifyCode = (TextView) b[10];
        this.registerButton = (Button) b[11];
        this.skipButton = (Button) b[12];
        this.closeButton = (ImageButton) b[13];
        this.countrySelect = (LinearLayout) b[14];
        this.countryFlag = (ImageView) b[15];
        this.countryName = (TextView) b[16];
        this.countryCode = (TextView) b[17];
        this.loadingView = (FrameLayout) b[18];
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings stays true until
        // executeBindings has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of the flags takes this lock. This matters because a plain long
        // write is not atomic in Java.
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to set on the views, so a rebind only clears the flags.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static RegistrationBinding inflate(View view, DataBindingComponent bindingComponent) {
        // Any other tag, null included, fails with a RuntimeException that names the tag.
        if ("layout/activity_registration_0".equals(view.getTag())) {
            return new RegistrationBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
