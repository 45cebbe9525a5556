/*
 * Returns a store for the file name MultiProcessProvider asks for; building a new PreferenceStore
 * each time is cheap because it holds only the name.
 */
package cmcm.cheetah.preference.cross.provider;

import cmcm.cheetah.preference.store.PreferenceStore;

/**
 * The provider at content://com.blockchain.dapp.browser.multiProcessProvider: serves each named
 * preference file of the app to ProviderClient.
 */
public class PreferenceContentProvider extends MultiProcessProvider {
    @Override
    protected PreferenceStore getPreferenceStore(String spName) {
        return new PreferenceStore(spName);
    }
}
