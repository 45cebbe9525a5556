/*
 * Subclasses inherit the row click wiring and override onClick, whose body here ignores the tap.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder whose whole row is clickable: a tap reaches onClick, which subclasses override.
 */
public class BaseItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseItemViewHolder(View itemView) {
        super(itemView);
        // Registered at construction, so every holder gets taps from the start; a subclass that
        // sets another listener on itemView replaces this one.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}
