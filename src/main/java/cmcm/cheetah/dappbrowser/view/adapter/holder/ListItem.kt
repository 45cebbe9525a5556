/*
 * Marker row types with no data: a header and a footer.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder

sealed class ListItem {
    class Header : ListItem()
    class Footer : ListItem()
}
