/*
 * The page's tokens are the JSON "data" array, read straight into a field that has no setter.
 */
package cmcm.cheetah.dappbrowser.model.local.dapp;

import cmcm.cheetah.dappbrowser.model.local.TokenBean;

import java.util.List;

/**
 * One page of token market changes as the token change API returns it.
 */
public class RatingTokenListInfo {
    private List<TokenBean> data;

    public List<TokenBean> getData() {
        return data;
    }
}
