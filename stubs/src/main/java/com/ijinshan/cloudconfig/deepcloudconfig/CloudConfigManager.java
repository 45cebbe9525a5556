// Stands in for the cloud-config SDK's com.ijinshan.cloudconfig.deepcloudconfig.CloudConfigManager: a pull
// (re)loads the values and, as the SDK does after a successful pull, broadcasts the data-change action to the app.
package com.ijinshan.cloudconfig.deepcloudconfig;

import android.app.Application;
import android.content.Intent;

import com.ijinshan.cloudconfig.net.NetManager;

public class CloudConfigManager {
    public static final String ACTION_DATA_CHANGE = "com.ijinshan.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange";
    public static final String EXTRA_NETWORK = "com.cmplay.activesdk.cloud_cfg.update.EXTRA.network";
    private static final CloudConfigManager INSTANCE = new CloudConfigManager();

    public static CloudConfigManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up without a server. */
    public void init() {
    }

    public void startPull() {
        sync();
    }

    public void sync() {
        CloudConfigLoader.getInstance().load();
        Application app = NetManager.getApplication();
        if (app != null) {
            app.sendBroadcast(new Intent(ACTION_DATA_CHANGE).setPackage(app.getPackageName()).putExtra(EXTRA_NETWORK, true));
        }
    }
}
