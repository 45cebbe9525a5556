/*
 * Wraps a view in a holder with no binding or listeners.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder.category

import android.support.v7.widget.RecyclerView
import android.view.View

class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)
