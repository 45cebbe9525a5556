/*
 * A horizontal RecyclerView of stars backed by StarAdapter, with spacing added by
 * StarSpacingDecoration. The clickable attribute sets the adapter's mode and, when true, starts
 * the rating at 1. Taps update the rating field and then forward it to the caller's listener. The
 * rating is saved in a Bundle next to the parent's state and is applied to the stars again on
 * restore.
 */
package cmcm.cheetah.dappbrowser.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import cmcm.cheetah.dappbrowser.view.adapter.listeners.ItemClickListener;
import cmcm.cheetah.dappbrowser.view.adapter.StarAdapter;

import com.widgets.res.attrs.ViewIds;
import com.blockchain.dapp.browser.R;

public class StarRatingView extends RecyclerView {
    private boolean clickable;
    private int rating;

    public StarRatingView(final Context context) {
        super(context);
        initView();
    }

    public StarRatingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView();
    }

    public StarRatingView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView();
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
            attrs,
            ViewIds.Styleable.StarRating,
            0, 0);

        // Read from position 0 of ViewIds.Styleable.StarRating. The one-argument constructor skips
        // this step, so clickable stays false there.
        clickable = a.getBoolean(0, false);
        a.recycle();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_star_rating, this);
        setupRecycler();
    }

    private void setupRecycler() {
        final int rightMargin = getResources().getDimensionPixelSize(R.dimen.star_right_margin);
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addItemDecoration(new StarSpacingDecoration(rightMargin));

        // readAttributes must run before this, as it does in the constructors, because clickable
        // chooses the adapter's argument here.
        final StarAdapter adapter = new StarAdapter(clickable ? 1 : 0);
        if (clickable) {
            rating = 1;
            adapter.setRating(rating);
        }

        setAdapter(adapter);
    }

    public void setOnItemClickListener(final ItemClickListener<Integer> listener) {
        ((StarAdapter) getAdapter()).setOnItemClickListener(rating -> {
            // Stores the tapped rating before forwarding it, so saved state holds the last tap.
            this.rating = rating;
            listener.onItemClick(this.rating);
        });
    }

    public void setStars(final Double ratingValues) {
        if (getAdapter() != null) {
            ((StarAdapter) getAdapter()).setStars(ratingValues.doubleValue());
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putInt("rating", rating);
        bundle.putParcelable("superState", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            // A missing rating key gives 0. A state that is not a Bundle passes to the parent
            // unchanged, and the current rating is applied again.
            rating = bundle.getInt("rating", 0);
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
        setStars((double) rating);
    }
}
