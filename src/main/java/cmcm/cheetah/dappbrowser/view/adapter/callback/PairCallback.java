/*
 * Two-argument callback; TokenExpandAdapter passes a group's position and title id.
 */
package cmcm.cheetah.dappbrowser.view.adapter.callback;

public interface PairCallback<T, D> {

	void onPair(T first, D second);

}
