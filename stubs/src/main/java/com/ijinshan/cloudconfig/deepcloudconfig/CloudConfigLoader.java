// Stands in for the cloud-config SDK's com.ijinshan.cloudconfig.deepcloudconfig.CloudConfigLoader. There is no
// config server: load() reads the "pulled" values from a local JSON file, {"<func>": {"<section>": {"<key>": value}}},
// named by the system property cloudconfig.file, else <files dir>/cloudconfig.json of the app given to NetManager.init.
package com.ijinshan.cloudconfig.deepcloudconfig;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ijinshan.cloudconfig.net.NetManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CloudConfigLoader {
    private static final CloudConfigLoader INSTANCE = new CloudConfigLoader();

    public static CloudConfigLoader getInstance() {
        return INSTANCE;
    }

    /** Keeps the values loaded before when there is no file to read. */
    public void load() {
        String path = System.getProperty("cloudconfig.file");
        File file = path != null ? new File(path)
                : NetManager.getApplication() != null ? new File(NetManager.getApplication().getFilesDir(), "cloudconfig.json") : null;
        if (file == null || !file.isFile()) return;
        try {
            CloudConfig.values = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot read cloud config " + file, e);
        }
    }
}
