package cmcm.cheetah.dappbrowser.manager;

/**
 * The dapp catalogue's manager (the Browser tab fills it in).
 */
public class AppManager {
}
