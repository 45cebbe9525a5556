package cmcm.cheetah.dappbrowser.model.sofa;

import io.realm.RealmObject;

/** A stored SOFA message; the chat and payment flows give it its content. */
public class SofaMessage extends RealmObject {

	public void cascadeDelete() {
		deleteFromRealm();
	}
}
