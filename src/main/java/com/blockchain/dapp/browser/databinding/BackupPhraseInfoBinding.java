package com.blockchain.dapp.browser.databinding;

import android.O000000o.O00000o;
import android.O000000o.O0000Oo0;
import android.O000000o.O0000Oo0.O00000Oo;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

/**
 * Holds the views of the layout tagged layout/activity_backup_phrase_info_0; the view fields are
 * final and set only in the constructor.
 */
public class BackupPhraseInfoBinding extends O0000Oo0 {
    private static final O00000Oo sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RelativeLayout backupRoot;
    public final ImageView backCheckIcon;
    public final ImageButton closeButton;
    public final Button continueButton;
    /**
     * Starts at -1. c() counts any nonzero value as pending, and only b() resets it to 0.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;
    public final TextView title;
    public final LinearLayout toolbar;

    // View ids mapped to their index in the bindings array
    static {
        // Index 0 has no entry; bindings[0] is read as the root layout.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.close_button, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.rl_backup_root, 4);
        sViewsWithIds.put(R.id.iv_back_check_icon, 5);
        sViewsWithIds.put(R.id.continue_btn, 6);
    }

    public BackupPhraseInfoBinding(O00000o bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 7 is one more than the highest index, 6; keep this count in step with sViewsWithIds.
        Object[] bindings = a(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // Fields are assigned by index, not in declaration order, and each cast must match the
        // layout's view type.
        this.closeButton = (ImageButton) bindings[2];
        this.continueButton = (Button) bindings[6];
        this.backCheckIcon = (ImageView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backupRoot = (RelativeLayout) bindings[4];
        this.title = (TextView) bindings[3];
        this.toolbar = (LinearLayout) bindings[1];
        a(root);
        markDirty();
    }

    public void markDirty() {
        // mDirtyFlags is a long, so it is only read or written while holding this.
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Runs outside the lock.
        e();
    }

    @Override
    public boolean c() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void b() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static BackupPhraseInfoBinding inflate(View view, O00000o bindingComponent) {
        // Any other tag, including null, throws instead of building a binding.
        if ("layout/activity_backup_phrase_info_0".equals(view.getTag())) {
            return new BackupPhraseInfoBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
