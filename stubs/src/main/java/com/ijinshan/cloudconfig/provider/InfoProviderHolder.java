// Stands in for the cloud-config SDK's com.ijinshan.cloudconfig.provider.InfoProviderHolder.
package com.ijinshan.cloudconfig.provider;

public class InfoProviderHolder {
    private static InfoProvider provider;

    public static void setProvider(InfoProvider newProvider) {
        provider = newProvider;
    }

    public static InfoProvider getProvider() {
        return provider;
    }
}
