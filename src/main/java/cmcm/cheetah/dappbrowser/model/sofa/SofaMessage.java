/*
 * Realm-stored message whose content is a SOFA text; makeNew sets that text and returns this for
 * chaining.
 */
package cmcm.cheetah.dappbrowser.model.sofa;

import io.realm.RealmObject;

/** A stored SOFA message; the chat and payment flows give it its content. */
public class SofaMessage extends RealmObject {
	private String content;

	/** Holds a SOFA text, "SOFA::<Type>:<json payload>". */
	public SofaMessage makeNew(String content) {
		this.content = content;
		return this;
	}

	/** The JSON after the "SOFA::<Type>:" prefix (the whole text when it has none). */
	public String getPayload() {
		if (content == null || !content.startsWith("SOFA::")) return content;
		// E.g. for "SOFA::Payment:{}" the first colon from index 6 is at 13, so substring(14)
		// gives "{}"; with no such colon, -1 + 1 = 0 returns the whole text.
		return content.substring(content.indexOf(':', "SOFA::".length()) + 1);
	}

	public void cascadeDelete() {
		deleteFromRealm();
	}
}
