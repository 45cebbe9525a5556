/*
 * Launches the scanner screen for a result, asking for an address-type result; the scanned value
 * comes back to the calling activity's onActivityResult under the send-token request code.
 */
@file:JvmName("ScannerLauncher")

package cmcm.cheetah.dappbrowser.util

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import cmcm.cheetah.dappbrowser.view.activity.ScannerActivity
import cmcm.cheetah.dappbrowser.view.activity.SendTokenActivity

/**
 * Scanner Launcher
 */
fun startScanner(activity: AppCompatActivity) {
    Intent(activity, ScannerActivity::class.java).apply {
        putExtra("scanner_result_type", QrResultHandler.RESULT_TYPE_ADDRESS)

        putExtra("scanner_enter_type", 0)
    }.let { activity.startActivityForResult(it, SendTokenActivity.REQUEST_CODE_GET_SCANNED_CODE) }
}
