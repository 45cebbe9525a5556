/*
 * Holds a list of collectible tokens as a data class.
 */
package cmcm.cheetah.dappbrowser.model.network.token

data class ERC721Tokens(val collectibles: List<ERCToken>)
