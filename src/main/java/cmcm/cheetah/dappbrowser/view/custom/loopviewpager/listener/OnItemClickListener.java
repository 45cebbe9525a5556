package cmcm.cheetah.dappbrowser.view.custom.loopviewpager.listener;

import android.view.View;

import cmcm.cheetah.dappbrowser.model.network.dapp.CategoryDapp;

/**
 * <h1>点击条目的监听</h1>
 */

public interface OnItemClickListener {
    /**
     * Called with the tapped view and the item shown on that page.
     */
    void onItemClick(View itemView, CategoryDapp item);
}
