/*
 * Feeds a RecyclerView from one flat list of CategoryDapp rows, where each row's getItemType picks
 * both its view type and its holder class. setCategories replaces the whole list and redraws every
 * row. onBindViewHolder gives each bound holder its row and the listener stored by setListener.
 * positionOf maps a row back to its index in that same list.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cmcm.cheetah.dappbrowser.model.network.dapp.CategoryDapp;
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback;
import cmcm.cheetah.dappbrowser.view.adapter.holder.category.CategoryLinkViewHolder;
import cmcm.cheetah.dappbrowser.view.adapter.holder.category.CategoryTitleViewHolder;
import cmcm.cheetah.dappbrowser.view.adapter.holder.category.CompactDappViewHolder;
import cmcm.cheetah.dappbrowser.view.adapter.holder.category.DappViewHolder;
import cmcm.cheetah.dappbrowser.view.adapter.holder.category.PlaceholderViewHolder;

import com.blockchain.dapp.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List 列表的adapter
 */

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setCategories is called.
     */
    private List<CategoryDapp> categories = new ArrayList<>();
    private ValueCallback<CategoryDapp> listener;

    /**
     * Keeps the given list reference instead of a copy and rebinds every row. A null list would
     * make getItemCount throw a NullPointerException.
     */
    public void setCategories(List<CategoryDapp> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * Doesn't notify the adapter, so holders that are already bound keep the previous listener
     * until they are bound again.
     */
    public void setListener(ValueCallback<CategoryDapp> listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemType must return a code from 1 to 5: 1 is the title, 2 the compact "hot" row, 3
        // the normal row, 4 the footer placeholder and 5 the link row. Any other code returns null
        // here.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.list_item_category_title, parent, false);
                viewHolder = new CategoryTitleViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.list_item_category_hot, parent, false);
                viewHolder = new CompactDappViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.list_item_category_normal, parent, false);
                viewHolder = new DappViewHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.list_item_category_footer, parent, false);
                viewHolder = new PlaceholderViewHolder(view);
                break;
            case 5:
                view = inflater.inflate(R.layout.list_item_category_link, parent, false);
                viewHolder = new CategoryLinkViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryDapp categoryDapp = categories.get(position);
        // Uses the same code that getItemViewType returned, so each cast matches the holder that
        // onCreateViewHolder built. Code 4 has no case, so the footer placeholder gets no data and
        // no listener.
        switch (categoryDapp.getItemType()) {
            case 1:
                CategoryTitleViewHolder categoryTitleViewHolder = (CategoryTitleViewHolder) holder;
                categoryTitleViewHolder.bind(categoryDapp);
                categoryTitleViewHolder.setListener(listener);
                break;
            case 2:
                CompactDappViewHolder compactDappViewHolder = (CompactDappViewHolder) holder;
                compactDappViewHolder.bind(categoryDapp);
                compactDappViewHolder.setListener(listener);
                break;
            case 3:
                DappViewHolder dappViewHolder = (DappViewHolder) holder;
                dappViewHolder.bind(categoryDapp);
                dappViewHolder.setListener(listener);
                break;
            case 5:
                CategoryLinkViewHolder categoryLinkViewHolder = (CategoryLinkViewHolder) holder;
                categoryLinkViewHolder.bind(categoryDapp);
                categoryLinkViewHolder.setListener(listener);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's own item type, which keeps the cases in onCreateViewHolder
        // and onBindViewHolder in step.
        return categories.get(position).getItemType();
    }

    /**
     * 找到当前item的位置，从0开始
     */
    public int positionOf(CategoryDapp categoryDapp) {
        // indexOf matches with equals. It returns -1 when the item is absent, and the first index
        // when equal items repeat.
        return categories.indexOf(categoryDapp);
    }

}
