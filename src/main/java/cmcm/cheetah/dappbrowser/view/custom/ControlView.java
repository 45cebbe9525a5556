/*
 * Inflates a layout with two RecyclerViews: a horizontal strip of controls and a vertical grouped
 * list. Clicks from either list go to a single ControlClickListener. showControls fills the strip.
 * When the strip's adapter reports an updated control, that control's children fill the grouped
 * list; a null control hides it. The grouped adapter is created on the first update and reused
 * after that, so its decoration and click handler are added only once.
 */
package cmcm.cheetah.dappbrowser.view.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cmcm.cheetah.dappbrowser.model.sofa.Control;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.adapter.group.GroupedControlAdapter;
import cmcm.cheetah.dappbrowser.view.adapter.ControlAdapter;

import com.blockchain.dapp.browser.R;

import java.util.ArrayList;
import java.util.List;

public class ControlView extends LinearLayout implements ControlAdapter.ControlListener {

    private ControlClickListener clickListener;

    public interface ControlClickListener {
        void onControlClick(Control control);
    }

    public ControlView(Context context) {
        super(context);
        initView();
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setOnControlClickedListener(ControlClickListener listener) {
        this.clickListener = listener;
    }

    private void initView() {
        inflate(getContext(), R.layout.control_view, this);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // The strip's adapter is created once, with an empty list. showControls later casts
        // getAdapter back to ControlAdapter, so that cast relies on this adapter staying in place.
        ControlAdapter dAdapter = new ControlAdapter(new ArrayList<>());
        ControlRecyclerView recyclerView = (ControlRecyclerView) findViewById(R.id.control_recycle_view);

        int spacing = BaseApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.control_spacing);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(dAdapter);
        // Item decorations add up in a RecyclerView, so spacing is added only here, at setup.
        recyclerView.addItemDecoration(new StarSpacingDecoration(spacing));
        recyclerView.setVisibility(View.VISIBLE);
        // Registering this view routes the adapter's callbacks to onControlItemClicked and
        // onControlsUpdated.
        dAdapter.setListener(this);
    }

    public void setOnSizeChangedListener(ControlRecyclerView.SizeChangedListener listener){
        ControlRecyclerView recyclerView = (ControlRecyclerView) findViewById(R.id.control_recycle_view);
        recyclerView.setOnSizedChangedListener(listener);
    }

    public void showControls(List<Control> controls) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.control_recycle_view);
        ControlAdapter dAdapter = (ControlAdapter) recyclerView.getAdapter();

        recyclerView.setVisibility(View.VISIBLE);
        dAdapter.setControls(controls);
    }

    private void hideControls() {
        findViewById(R.id.control_recycle_view).setVisibility(View.GONE);
    }

    private void hideGroupedControls() {
        findViewById(R.id.control_grouped_recycle_view_wrapper).setVisibility(View.GONE);
    }

    /**
     * Hides the strip and the wrapper around the grouped list.
     */
    public void hideAllControls() {
        hideControls();
        hideGroupedControls();
    }

    @Override
    public void onControlItemClicked(Control c) {
        if (clickListener != null) {
            clickListener.onControlClick(c);
        }
    }

    @Override
    public void onControlsUpdated(Control controls) {
        if (controls != null) {
            updateGroupedControls(controls.getControls());
        } else {
            hideGroupedControls();
        }
    }

    private void updateGroupedControls(List<Control> controls) {
        RecyclerView groupedRecyclerView = (RecyclerView) findViewById(R.id.control_grouped_recycle_view);
        GroupedControlAdapter groupedAdapter = (GroupedControlAdapter) groupedRecyclerView.getAdapter();

        // No adapter yet means this is the first update. Setting one up makes later updates only
        // swap in the new data.
        if (groupedAdapter == null) {
            initGroupedControls(controls);
        } else {
            findViewById(R.id.control_grouped_recycle_view_wrapper).setVisibility(View.VISIBLE);
            groupedAdapter.setControls(controls);
        }
    }

    private void initGroupedControls(List<Control> controls) {
        RecyclerView groupedRecyclerView = (RecyclerView) findViewById(R.id.control_grouped_recycle_view);
        GroupedControlAdapter groupedAdapter = new GroupedControlAdapter(controls);

        int spacing = getResources().getDimensionPixelSize(R.dimen.control_group_recycleview_padding);
        groupedRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        groupedRecyclerView.setAdapter(groupedAdapter);
        // Runs only on first setup, so the group spacing is not stacked on later updates.
        groupedRecyclerView.addItemDecoration(new ControlGroupDecoration(getContext(), spacing));

        findViewById(R.id.control_grouped_recycle_view_wrapper).setVisibility(View.VISIBLE);
        // The listener is looked up at click time, so one set after the grouped list exists still
        // receives clicks.
        groupedAdapter.setOnControlClickListener(c -> {
            if (clickListener != null) {
                clickListener.onControlClick(c);
            }
        });
    }
}
