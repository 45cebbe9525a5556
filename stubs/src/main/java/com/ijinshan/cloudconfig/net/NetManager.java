// Stands in for the cloud-config SDK's com.ijinshan.cloudconfig.net.NetManager: keeps the app and client
// info; there is no network part to start.
package com.ijinshan.cloudconfig.net;

import android.app.Application;

public class NetManager {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /** The SDK sends these to its config server; there is none here. */
    public static void setClientInfo(String clientId, String product) {
    }

    public static void start() {
    }
}
