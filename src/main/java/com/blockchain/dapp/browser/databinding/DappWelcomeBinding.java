/*
 * Maps the welcome screen's seventeen views with ids, from the ViewPager and page dots to the
 * agreement texts and logo, into public final fields; it binds no variables. The static block
 * assigns slots 1 to 17. The constructor gathers them with mapBindings, casts each slot into its
 * field, then tags the root and marks itself dirty. Slot order follows the static block, not the
 * order of the fields, so each cast must name the slot that its id was given. markDirty sets the
 * dirty flag and executeBindings clears it.
 */
package com.blockchain.dapp.browser.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

public class DappWelcomeBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button nextButton;
    public final TextView connectAll;
    public final ImageView logo;
    public final ImageView indicatorCursor;
    public final RelativeLayout pageDots;
    /**
     * Starts at -1. hasPendingBindings() reports pending for any nonzero value, and only executeBindings() resets it to 0.
     */
    private long mDirtyFlags = -1;
    public final RelativeLayout splashLayout;
    public final ViewPager viewPager;
    private final RelativeLayout rootLayout;
    public final RelativeLayout agreementLinks;
    public final LinearLayout indicatorLayout;
    public final RelativeLayout agreementGroup;
    public final TextView welcomeInc;
    public final TextView agreementText;
    public final TextView welcomeTerms2;
    public final TextView privacyPolicyText;
    public final TextView termsOfServiceText;
    public final TextView welcomeDappStore;
    public final RelativeLayout welcomeLayout;

    // View ids mapped to their index in the bindings array
    static {
        sViewsWithIds.put(R.id.iv_welcom_viewpager, 1);
        sViewsWithIds.put(R.id.page_dots, 2);
        sViewsWithIds.put(R.id.stable_dots, 3);
        sViewsWithIds.put(R.id.iv_move_dots, 4);
        sViewsWithIds.put(R.id.tv_dapp_welcome_inc, 5);
        sViewsWithIds.put(R.id.terms_and_privacy, 6);
        sViewsWithIds.put(R.id.tv_dapp_welcome_terms_privacy_policy, 7);
        sViewsWithIds.put(R.id.tv_dapp_welcome_terms_2, 8);
        sViewsWithIds.put(R.id.tv_dapp_welcome_terms_service, 9);
        sViewsWithIds.put(R.id.privacy, 10);
        sViewsWithIds.put(R.id.tv_dapp_welcome_terms, 11);
        sViewsWithIds.put(R.id.enter, 12);
        sViewsWithIds.put(R.id.logo_layout, 13);
        sViewsWithIds.put(R.id.iv_logo, 14);
        sViewsWithIds.put(R.id.tv_welcome_dapp_store, 15);
        sViewsWithIds.put(R.id.tv_connect_all, 16);
        sViewsWithIds.put(R.id.welcome_layout, 17);
    }

    public DappWelcomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 18 is one more than the highest index, 17, so a new view needs this count and the map
        // raised together.
        Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        // Slot 12 is the id enter, so the button called nextButton is the view with id enter.
        this.nextButton = (Button) bindings[12];
        this.logo = (ImageView) bindings[14];
        // indicatorCursor is slot 4, iv_move_dots. Slot 3, stable_dots, is the LinearLayout
        // indicatorLayout.
        this.indicatorCursor = (ImageView) bindings[4];
        this.viewPager = (ViewPager) bindings[1];
        // splashLayout is slot 13, the logo_layout view, and it holds the logo at slot 14 only if
        // the layout nests it there.
        this.splashLayout = (RelativeLayout) bindings[13];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pageDots = (RelativeLayout) bindings[2];
        // agreementLinks is slot 10, the id privacy. agreementGroup below is slot 6,
        // terms_and_privacy.
        this.agreementLinks = (RelativeLayout) bindings[10];
        this.indicatorLayout = (LinearLayout) bindings[3];
        this.agreementGroup = (RelativeLayout) bindings[6];
        this.connectAll = (TextView) bindings[16];
        this.welcomeInc = (TextView) bindings[5];
        // agreementText is slot 11, tv_dapp_welcome_terms, which is a different view from
        // welcomeTerms2 at slot 8, tv_dapp_welcome_terms_2.
        this.agreementText = (TextView) bindings[11];
        this.welcomeTerms2 = (TextView) bindings[8];
        // privacyPolicyText is slot 7 and termsOfServiceText is slot 9, matching their
        // tv_dapp_welcome_terms_ ids.
        this.privacyPolicyText = (TextView) bindings[7];
        this.termsOfServiceText = (TextView) bindings[9];
        this.welcomeDappStore = (TextView) bindings[15];
        this.welcomeLayout = (RelativeLayout) bindings[17];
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
        // No variables exist, so false is returned for every id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static DappWelcomeBinding inflate(View view, DataBindingComponent bindingComponent) {
        // A root tagged for any other layout, or with no tag, is rejected with a RuntimeException.
        if ("layout/activity_dapp_welcome_0".equals(view.getTag())) {
            return new DappWelcomeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
