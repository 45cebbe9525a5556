/*
 * Declares an empty abstract base type with no members.
 */
package cmcm.cheetah.dappbrowser.model.network.token

abstract class Token
