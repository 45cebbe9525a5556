/*
 * Read-only view of a dapp entry: its view type, id, address, display texts, banner, avatar and
 * author.
 */
package cmcm.cheetah.dappbrowser.model.local;

public interface DappEntity {
    int getViewType();
    String getDisplayName();
    String getTheBanner();
    String getShortAbout();
    String getAbout();
    String getAvatar();
    String getAuthor();
    int getDappId();
    String getAddress();
}
