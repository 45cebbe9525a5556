/*
 * Starts and stops the cloud configuration client for the app. init runs once per start, guarded
 * by an atomic flag: it starts the network layer and loads stored config, registers a receiver for
 * two config-change broadcasts, gives the cloud library an info provider and starts pulling, then
 * starts an alarm-based pull schedule. When a change broadcast reports a successful network update
 * in the main process, the receiver queues CubeConfig.syncAll on a background executor, which
 * copies cloud values into preferences. shutdown stops the schedule, unregisters the receiver and
 * clears the flag so init can run again.
 */
package cmcm.cheetah.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cmcm.cheetah.dappbrowser.util.AppProcessUtil;
import cmcm.cheetah.dappbrowser.util.DeviceInfoUtil;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.task.alarm.AlarmScheduleStrategy;
import cmcm.cheetah.task.alarm.AlarmStrategy;
import cmcm.cheetah.task.base.BaseCloudReceiver;
import cmcm.cheetah.task.priority.ThreadUtilsExecutor;
import cmcm.cube.config.CubeConfig;

import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfigLoader;
import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfigManager;
import com.ijinshan.cloudconfig.net.NetManager;
import com.ijinshan.cloudconfig.provider.InfoProvider;
import com.ijinshan.cloudconfig.provider.InfoProviderHolder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * configuration management cloud data delivery module
 * 云配置管理.
 */
public class CubeManager {
    /**
     * Set from false to true by the first init and reset by shutdown; compareAndSet lets only one
     * of several concurrent init calls run the setup body.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Held in static fields so that shutdown can stop the same schedule and unregister the same
     * receiver instance that init created.
     */
    private static AlarmStrategy cloudStrategy;
    private static CubeDataReceiver dataReceiver;


    public static final void init(Application application) {

        // Any later call, while the flag is still true, returns at once without doing anything or
        // raising an error.
        if (initialized.compareAndSet(false, true)) {

            Logger.log("Cube", "cube initializing ...");

            //NetManager 初始化
            try {
                // Failures here are caught and printed, so receiver registration and pull setup
                // below still run.
                NetManager.init(application);
                CloudConfigLoader.getInstance().load();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            //第1部分：系统配置动态变更的动态接收者新建和注册
            IntentFilter intentFilter = new IntentFilter();
            // The receiver compares the incoming action against these same two strings before
            // acting.
            intentFilter.addAction("com.ijinshan.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange");
            intentFilter.addAction("com.cmplay.activesdk.cloud_cfg.update");
            dataReceiver = new CubeDataReceiver();
            application.registerReceiver(dataReceiver, intentFilter);

            //第2部分：配置初始化
            try {
                // Client info and the provider are set before NetManager.start; a throw at any
                // step skips the rest of this block but not the schedule setup that follows.
                NetManager.setClientInfo(DeviceInfoUtil.getClientId(), "dappbrowser");
                CloudConfigManager wrapperMgr = CloudConfigManager.getInstance();
                wrapperMgr.init();
                wrapperMgr.startPull();
                InfoProviderHolder.setProvider(new CloudConfigProvider(application));
                NetManager.start();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            //第3部分：设置配置拉取策略
            cloudStrategy = new AlarmScheduleStrategy(application);
            Logger.log("Cube", "cloud schedule strategy:" + cloudStrategy.getClass().getSimpleName());
            // This runs outside any try block, so an exception from the schedule propagates to the
            // caller while the flag stays true.
            cloudStrategy.start();

        }
    }

    /**
     * Unregisters through BaseApplication.getInstance() rather than the Application given to init;
     * if that returns null the receiver stays registered. The finally block clears the flag even
     * when stop or unregister throws, so a later init repeats all setup.
     */
    public static final void shutdown() {
        try {
            if (cloudStrategy != null) {
                cloudStrategy.stop();
            }
            if (dataReceiver != null) {
                if (BaseApplication.getInstance() != null) {
                    BaseApplication.getInstance().unregisterReceiver(dataReceiver);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            initialized.set(false);
        }


    }

    /**
     * Uses the base class default of synchronous handling and only queues the sync, keeping the
     * broadcast callback short.
     */
    private static class CubeDataReceiver extends BaseCloudReceiver {
        @Override
        protected void onHandleIntent(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("com.ijinshan.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange") || intent
                    .getAction().equals("com.cmplay.activesdk.cloud_cfg.update")) {

                // Defaults to false, so a broadcast without this extra, or with it false, triggers
                // no sync; the same extra key is read for both actions.
                boolean updateSuccess = intent.getBooleanExtra("com.cmplay.activesdk.cloud_cfg.update.EXTRA.network", false);
                if (updateSuccess) {
                    // Processes other than the main one that receive the broadcast skip the sync.
                    if (AppProcessUtil.isMainProcess(context)) {
                        Logger.log("Cube", "update config over ~ " + updateSuccess);
                        // syncAll runs on the shared executor, off the broadcast thread, because
                        // it performs six config reads and preference writes.
                        ThreadUtilsExecutor.getInstance().execute(CubeConfig::syncAll);
                    }
                }
            }
        }
    }

    /**
     * Supplies app and device identity to the cloud library; version, package and device id are
     * looked up lazily and cached after the first non-empty result, while the client id is fetched
     * on every call.
     */
    private static class CloudConfigProvider implements InfoProvider {
        private Application application;
        private String versionName;
        private String packageName;
        private String deviceId;

        CloudConfigProvider(Application app) {
            this.application = app;
        }

        @Override
        public String getVersionName() {
            // If the package lookup fails or yields no version name, versionName stays empty and
            // the lookup is repeated on the next call.
            if (TextUtils.isEmpty(versionName)) {
                if (TextUtils.isEmpty(packageName)) {
                    packageName = application.getPackageName();
                }
                try {
                    PackageInfo pi = application.getPackageManager().getPackageInfo(packageName, 0);
                    versionName = pi.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return versionName;
        }

        @Override
        public String getPackageName() {
            if (TextUtils.isEmpty(packageName)) {
                packageName = application.getPackageName();
            }
            return packageName;
        }

        @Override
        public String getDeviceId() {
            if (TextUtils.isEmpty(deviceId)) {
                // Uses BaseApplication's instance rather than the stored application; an empty
                // result is not cached, so the next call asks again.
                deviceId = DeviceInfoUtil.getDeviceId(BaseApplication.getInstance());
            }
            return deviceId;
        }

        @Override
        public String getClientId() {
            return DeviceInfoUtil.getClientId();
        }
    }


}
