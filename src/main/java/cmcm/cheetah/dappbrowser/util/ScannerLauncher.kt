@file:JvmName("ScannerLauncher")

package cmcm.cheetah.dappbrowser.util

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import cmcm.cheetah.dappbrowser.view.activity.ScannerActivity

/**
 * Scanner Launcher
 */
fun startScanner(activity: AppCompatActivity) {
    // The result comes back under request code 200, which the caller must match when handling it.
    Intent(activity, ScannerActivity::class.java).apply {
        putExtra("scanner_result_type", 1)

        putExtra("scanner_enter_type", 0)
    }.let { activity.startActivityForResult(it, 200) }
}
