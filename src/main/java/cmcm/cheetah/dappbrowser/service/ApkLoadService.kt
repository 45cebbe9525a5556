/*
 * Runs an APK download on the IntentService worker thread and mirrors its progress in a
 * low-priority notification with id 1. onHandleIntent first builds the notification, then hands
 * the URL to ApkUpdateManager with a listener that updates the notification on a whole-second
 * schedule. The listener cancels the notification when the download finishes or fails. The intent
 * must carry apk_url and apk_size, and the lateinit notification fields are set only by
 * setupNotification.
 */
package cmcm.cheetah.dappbrowser.service

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat

import cmcm.cheetah.dappbrowser.manager.ApkUpdateManager
import cmcm.cheetah.dappbrowser.manager.network.support.DownloadProgressInterceptor

import com.blockchain.dapp.browser.R

class ApkLoadService : IntentService(
    "DownLoadApk"
) {
    private lateinit var notificationManager: NotificationManager
    private lateinit var notificationBuilder: NotificationCompat.Builder

    override fun onHandleIntent(intent: Intent?) {
        setupNotification()
        val apkSize = intent!!.getIntExtra("apk_size", 0)
        val url = intent.getStringExtra("apk_url")!!
        val startTime = System.currentTimeMillis()
        val count = intArrayOf(1)
        ApkUpdateManager.instance.downloadApk(url, object : DownloadProgressInterceptor.ProgressListener {
            override fun onProgress(
                hasRead: Long,
                totalLength: Long,
                hasDone: Boolean
            ) {
                // count[0] is the next whole-second mark: the first update waits until more than
                // 1000 ms have passed, then the mark moves to 2000 ms, and so on. It is an array
                // so the anonymous listener can change it.
                if (System.currentTimeMillis() - startTime > count[0] * 1000) {
                    // apkSize is the Int from the intent, so for hasRead 5242880 and apkSize
                    // 10485760 the Long division gives 50.
                    val readPercent = 100 * hasRead / apkSize
                    val progress = DownloadProgress()
                    // The total is truncated to whole MB while the downloaded amount is rounded,
                    // so 9.6 MB read of a 10 MB file shows 10/10.
                    progress.totalMb = (apkSize / Math.pow(1024.0, 2.0)).toInt()
                    progress.downloadedMb = Math.round(hasRead / Math.pow(1024.0, 2.0)).toInt()
                    progress.progress = readPercent.toInt()
                    showProgress(progress)
                    count[0]++
                }
                if (hasDone) {
                    notificationManager.cancel(1)
                }
            }
        }) { e -> notificationManager.cancel(1) }
    }

    private fun setupNotification() {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val NOTIFY_ID = 1
        val channelId: String = "ApkLoadService"
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        notificationBuilder = NotificationCompat.Builder(
            this,
            channelId
        )
            .setSmallIcon(R.drawable.notification_smallicon)
            .setContentTitle(getString(R.string.updating))
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setAutoCancel(true)
        notificationManager.notify(NOTIFY_ID, notificationBuilder.build())
    }

    private fun showProgress(downloadProgress: DownloadProgress) {
        notificationBuilder.setProgress(100, downloadProgress.progress, false)
        notificationBuilder
            .setContentText("${downloadProgress.downloadedMb}/${downloadProgress.totalMb} MB")
        val NOTIFY_ID = 1
        notificationManager.notify(NOTIFY_ID, notificationBuilder.build())
    }

    /**
     * Removes the progress notification when the app's task is swiped away.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        notificationManager.cancel(1)
        super.onTaskRemoved(rootIntent)
    }
}
