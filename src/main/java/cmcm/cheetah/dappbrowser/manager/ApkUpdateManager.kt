/*
 * Checks a remote endpoint for a newer app version. When one exists, it either sends the user to
 * the store listing or downloads the APK, verifies its signature and hands it to the system
 * package installer. checkUpdate compares the fetched latest version code with the installed one
 * and reports the result through a callback. downloadApk streams the response body into the cache
 * directory, drops failed writes, then calls installApk on the main thread. The singleton holds
 * two pieces of shared state: an updating flag that blocks overlapping checks, and a subject that
 * publishes true when a download starts and false when it ends.
 */
package cmcm.cheetah.dappbrowser.manager

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.widget.Toast

import cmcm.cheetah.dappbrowser.manager.network.AppUpdateManager
import cmcm.cheetah.dappbrowser.manager.network.support.DownloadProgressInterceptor
import cmcm.cheetah.dappbrowser.model.local.UpdateInfoBean
import cmcm.cheetah.dappbrowser.service.ApkLoadService
import cmcm.cheetah.dappbrowser.util.AppUpdateHelper
import cmcm.cheetah.dappbrowser.util.DeviceInfoUtil
import cmcm.cheetah.dappbrowser.util.FileUtils
import cmcm.cheetah.dappbrowser.util.FirebaseUtils
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.SignatureVerifier
import cmcm.cheetah.dappbrowser.view.BaseApplication

import com.blockchain.dapp.browser.R

import java.io.File
import java.io.IOException
import java.io.InputStream

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

/**
 * The constructor is private, so the companion's instance is the only object and all callers share
 * its state.
 */
class ApkUpdateManager private constructor() {
    /**
     * Set before a check starts and cleared in doOnTerminate, so a checkUpdate call made while a
     * fetch is running does nothing.
     */
    private var updating = false
    /**
     * Download subscribers receive true on subscribe and false on completion or error. As a
     * PublishSubject, it does not replay, so observers that subscribe late miss earlier values.
     */
    private val apkUpdateSubject = PublishSubject.create<Boolean>()

    companion object {
        // Created on first access under a lock, so concurrent first calls get the same object.
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApkUpdateManager() }
    }

    fun getApkUpdateObservable(): PublishSubject<Boolean> {
        return apkUpdateSubject
    }

    /**
     * apkSize must be a decimal integer string because toInt throws otherwise; for example,
     * "10485760" is sent as the Int 10485760 under "apk_size".
     */
    fun startApkDownload(context: Context, apkSize: String, updateUrl: String) {
        // When push is supported, only the store listing is opened; otherwise ApkLoadService
        // receives the URL and size and does the download.
        if (FirebaseUtils.isPushSupported()) {
            AppUpdateHelper.openStoreListing(context)
        } else {
            context.startService(Intent(context, ApkLoadService::class.java).apply {
                putExtra("apk_url", updateUrl)
                putExtra("apk_size", apkSize.toInt())
            })
        }
    }

    /**
     * On success the callback runs on the main thread with (isUpdate, url, size); on failure it
     * runs with (false, "", ""). A call dropped by the updating guard never invokes it.
     */
    fun checkUpdate(doAfterCheck: (isUpdate: Boolean, updateUrl: String, size: String) -> Unit) {
        if (!updating) {
            updating = true
            AppUpdateManager(null).fetchUpdateInfo()
                    .subscribeOn(Schedulers.io())
                    .doOnTerminate(object : Action0 {
                        override fun call() {
                            // Runs on both success and error, so the next checkUpdate can proceed.
                            updating = false
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(UpdateCheckCallback(doAfterCheck), UpdateCheckErrorHandler(doAfterCheck))
        }
    }

    /**
     * Each call builds a new AppUpdateManager around the listener so download progress is reported
     * through it. loadStatus gets true after installApk has been called, and false if any step
     * throws.
     */
    fun downloadApk(updateUrl: String, listener: DownloadProgressInterceptor.ProgressListener, loadStatus: (Boolean) -> Unit) {
        AppUpdateManager(listener)
                .downloadApk(updateUrl)
                .map { responseBody ->
                    saveApkToCache(responseBody.byteStream())
                }
                .filter(NonNullFileFilter)
                .doOnSubscribe(object : Action0 {
                    override fun call() {
                        apkUpdateSubject.onNext(true)
                    }
                })
                .doOnTerminate(object : Action0 {
                    override fun call() {
                        apkUpdateSubject.onNext(false)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file ->
                    installApk(file, BaseApplication.getInstance())
                    loadStatus(true)
                }, DownloadErrorHandler(loadStatus))
    }

    /**
     * Drops the null that saveApkToCache returns on a write failure, so installApk and
     * loadStatus(true) are reached only with a written file.
     */
    private object NonNullFileFilter : Func1<File?, Boolean> {
        override fun call(file: File?): Boolean {
            return file != null
        }
    }

    private class UpdateCheckCallback(private val doAfterCheck: (isUpdate: Boolean, updateUrl: String, size: String) -> Unit) : Action1<UpdateInfoBean> {
        override fun call(bean: UpdateInfoBean) {
            // A non-numeric value throws here, and the subscriber routes that to
            // UpdateCheckErrorHandler. With installed version 41, a latest value of "42" gives
            // isUpdate true, while "41" gives false.
            val versionCode = bean.data.apk_latest_version.toInt()
            val isUpdate = DeviceInfoUtil.getVersionCode(BaseApplication.getInstance()) < versionCode
            val apkDownloadUrl = bean.data.apk_download_url
            val size = bean.data.size
            doAfterCheck.invoke(isUpdate, apkDownloadUrl, size)
        }
    }

    private class UpdateCheckErrorHandler(private val doAfterCheck: (isUpdate: Boolean, updateUrl: String, size: String) -> Unit) : Action1<Throwable> {
        override fun call(e: Throwable) {
            // false with an empty URL and size tells the caller there is nothing to offer.
            doAfterCheck.invoke(false, "", "")
            Logger.error("ApkUpdateManager", "checkUpdate fail e = $e")
        }

    }

    private class DownloadErrorHandler(private val loadStatus: (Boolean) -> Unit) : Action1<Throwable> {
        override fun call(e: Throwable) {
            loadStatus.invoke(false)
            // Runs on the main thread because of observeOn, which the Toast needs.
            Toast.makeText(BaseApplication.getInstance(), R.string.update_failed, Toast.LENGTH_LONG).show()
            Logger.error("ApkUpdateManager", "downLoadApk fail e = $e")
        }
    }

    private fun saveApkToCache(stream: InputStream): File? {
        var documentFile: File? = null
        // The millisecond prefix gives each download its own file name, so a new download does not
        // reuse an earlier file.
        val fileName = System.currentTimeMillis().toString() + "dappbrowser_update.apk"
        val dir = BaseApplication.getContext().cacheDir
        val file = File(dir.path, fileName)
        if (!file.exists()) {
            file.createNewFile()
        }
        try {
            // Stays null when writing throws IOException, and NonNullFileFilter then drops it.
            documentFile = FileUtils.writeStreamToFile(file, stream)
        } catch (e: IOException) {
            Logger.error("updateUtil", "saveDownloadApk fail : $e")
        }
        return documentFile
    }


    private fun installApk(file: File?, context: Context?) {
        // Reported before any check, so it is sent even when the install is abandoned below.
        AppUpdateHelper.reportUpdateSource()
        if (file == null || context == null) {
            Toast.makeText(context, R.string.update_wrongapk, Toast.LENGTH_LONG).show()
            Logger.error("updateUtil", "installAPK failed")
            return
        }
        // A file that fails verification is deleted rather than left in the cache.
        if (!SignatureVerifier.verifyApkSignature(context, file)) {
            FileUtils.deleteFileIfExists(file.path)
            Toast.makeText(context, R.string.update_wrongapk, Toast.LENGTH_LONG).show()
            Logger.error("updateUtil", "Apk check failed")
            return
        }
        // On API 23 and below the installer reads the file straight from this app's private cache
        // dir, so the file is made world-readable (not writable) first.
        if (Build.VERSION.SDK_INT <= 23) {
            setFilePermissions("644", file.path)
        }
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var apkUri: Uri? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            apkUri = FileProvider.getUriForFile(context, "com.blockchain.dapp.browser.fileProvider", file)
        } else {
            apkUri = Uri.fromFile(file)
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")

        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
        // application instance passed in by downloadApk.
        context.startActivity(intent)
    }

    /**
     * Runs chmod as a separate process without waiting for it or reading its exit code; only an
     * IOException from starting it is caught.
     */
    private fun setFilePermissions(permissions: String, file: String) {
        try {
            val command = "chmod $permissions $file"
            Runtime.getRuntime().exec(command)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
}
