package cmcm.cheetah.dappbrowser.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import cmcm.cheetah.stats.report.NotificationReporter
import cmcm.cheetah.dappbrowser.extensions.applyPadding
import cmcm.cheetah.dappbrowser.extensions.dimenPadding
import cmcm.cheetah.dappbrowser.util.permission.PermissionUtils
import cmcm.cheetah.dappbrowser.view.adapter.NotificationSettingsAdapter
import com.blockchain.dapp.browser.R
import kotlinx.android.synthetic.main.activity_noti_config.*

class NotiConfigActivity : BaseActivity() {

    private lateinit var settingsAdapter: NotificationSettingsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_noti_config)
        closeButton.setOnClickListener { finish() }
        settingsAdapter = NotificationSettingsAdapter()
        settingsAdapter.loadItems()
        settingsAdapter.setListener(object : NotificationSettingsAdapter.NotificationChangeListener {
            override fun onChanged() {
                // The reload is posted to the view's queue rather than run inside the change
                // callback; the ?. skips it when rv_settings is null.
                rv_settings?.post { settingsAdapter.loadItems() }
            }
        })
        rv_settings.layoutManager = LinearLayoutManager(rv_settings.context)
        rv_settings.adapter = settingsAdapter
        rv_settings.applyPadding(rv_settings.dimenPadding(R.dimen.activity_horizontal_margin))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1011 is handled; the outcome is re-read from PermissionUtils, and
        // resultCode is ignored.
        if (requestCode == 1011) {
            // True while the exemption is still not granted.
            val stillNeeded = PermissionUtils.shouldRequestIgnoreBatteryOptimization()
            applyPermissionState(stillNeeded)
            // A grant is reported only after the list has been updated.
            if (!stillNeeded)
                NotificationReporter.reportOptimizationIgnored()
        }
    }

    // While the exemption is still needed its row stays and is reported as shown; once granted,
    // that row (the last push item) is dropped from the adapter.
    private fun applyPermissionState(stillNeeded: Boolean) {
        if (stillNeeded) {
            NotificationReporter.reportOptimizationItemShow()
        } else {
            settingsAdapter.removeLastPushItem()
        }
    }
}
