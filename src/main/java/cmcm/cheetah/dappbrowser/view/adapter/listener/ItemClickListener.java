/*
 * Implemented by screens that react to a tapped row; the adapters call it with the bound item.
 */
package cmcm.cheetah.dappbrowser.view.adapter.listener;

/** Told which item of a list was tapped. */
public interface ItemClickListener<T> {
	void onItemClick(T t);
}
