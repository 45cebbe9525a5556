/*
 * Holds string constants for a push section name and two value codes.
 */
package cmcm.cheetah.dappbrowser.service;

public interface PushMessageSectionName {

    String DAPP_PUSH = "dapp_push";

    String VALUE_SECTION_NOTIFICATION = "1";
    String VALUE_ACTION_DAPPPUSH = "1";
}
