package cmcm.cheetah.dappbrowser.manager;

/**
 * The token market's manager (the Rating tab fills it in).
 */
public class RatingTokenManager {
}
