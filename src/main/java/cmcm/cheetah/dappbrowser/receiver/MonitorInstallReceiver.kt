/*
 * Listens for package-replaced broadcasts and, when the replaced package is this app, reports the
 * finished update to the report class that matches the update source recorded by AppUpdateHelper.
 * Nothing is reported when no source is recorded or when the source matches none of the three
 * handled cases.
 */
package cmcm.cheetah.dappbrowser.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import cmcm.cheetah.dappstore.report.VersionUpdateDialogReport
import cmcm.cheetah.dappstore.report.VersionUpdateSettingReport
import cmcm.cheetah.dappstore.report.VersionUpdateNotiReport
import cmcm.cheetah.dappbrowser.util.AppUpdateHelper

class MonitorInstallReceiver : BroadcastReceiver() {

    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        if (Intent.ACTION_PACKAGE_REPLACED == intent.action) {
            val packageName = intent.dataString
            // dataString holds the package URI text, such as package:<name>, so the check looks
            // for this app's package name inside it.
            if (packageName != null && packageName.contains(context.packageName)) {//判断是否升级的是自己的包
                val updateSource = AppUpdateHelper.getUpdateSource()
                if (updateSource != null) {
                    when (updateSource) { //具体升级来源后，才进行数据上报
                        // The second byte is 3 when shouldPromptUpdate returns false and 2
                        // otherwise; the setting source sends 5 as its first byte where the other
                        // two send 6.
                        AppUpdateHelper.UpdateSource.UPDATE_FROM_MAIN_ACTIVITY -> VersionUpdateDialogReport.report(
                            6.toByte(),
                            if (!AppUpdateHelper.shouldPromptUpdate()) 3.toByte() else 2.toByte()
                        )
                        AppUpdateHelper.UpdateSource.UPDATE_FROM_NOTIFICATION -> VersionUpdateNotiReport.report(
                            6.toByte(),
                            if (!AppUpdateHelper.shouldPromptUpdate()) 3.toByte() else 2.toByte()
                        )
                        AppUpdateHelper.UpdateSource.UPDATE_FROM_SETTING -> VersionUpdateSettingReport.report(
                            5.toByte(),
                            if (!AppUpdateHelper.shouldPromptUpdate()) 3.toByte() else 2.toByte()
                        )
                        else -> {}
                    }
                }
            }
        }
    }
}
