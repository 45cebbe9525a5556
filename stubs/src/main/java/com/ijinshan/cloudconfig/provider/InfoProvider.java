// Stands in for the cloud-config SDK's com.ijinshan.cloudconfig.provider.InfoProvider: the app's details the SDK asks for.
package com.ijinshan.cloudconfig.provider;

public interface InfoProvider {
    String getVersionName();

    String getPackageName();

    String getDeviceId();

    String getClientId();
}
