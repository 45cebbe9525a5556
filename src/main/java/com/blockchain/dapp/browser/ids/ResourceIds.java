/*
 * Holds one integer constant for data binding inside a nested holder class.
 */
package com.blockchain.dapp.browser.ids;

public final class ResourceIds {

    public static final class DataBindingIds {
        public static final int dataBinding = 2131296444;
    }
}
