package cmcm.cheetah.dappbrowser.view.custom.refresh;

/**
 * Callers invoke refresh() with no arguments; each implementer decides what it reloads.
 */
public interface Refreshable {
    public void refresh();
}
