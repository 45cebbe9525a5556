/*
 * Settings tab of the browser: a list whose row clicks open other screens, copy contact text to
 * the clipboard, check for an app update or start the sign-out dialogs. Setup runs from
 * onViewCreated, creating the activity-scoped view model before the list and the balance observer.
 * Sign-out runs in two steps: a click on row type 3 only asks the view model for the balance, and
 * the balance arriving through LiveData picks which dialog opens. The update check runs in a
 * callback from ApkUpdateManager, which leads to a dialog and then a download. Each resume, and
 * each time the tab becomes visible, the adapter reloads its items.
 */
package cmcm.cheetah.dappbrowser.view.dapp

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import cmcm.cheetah.dappstore.report.OtherClickReport
import cmcm.cheetah.dappstore.report.SignOutStats
import cmcm.cheetah.dappstore.report.VersionUpdateSettingReport
import cmcm.cheetah.dappbrowser.extensions.toastWarning
import cmcm.cheetah.dappbrowser.model.network.Balance
import cmcm.cheetah.dappbrowser.util.AppUpdateHelper
import cmcm.cheetah.dappbrowser.util.DialogUtils
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.adapter.SettingsAdapter
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback
import cmcm.cheetah.dappbrowser.view.activity.AdvancedSettingsActivity
import cmcm.cheetah.dappbrowser.view.activity.CurrencyActivity
import cmcm.cheetah.dappbrowser.view.activity.NotiConfigActivity
import cmcm.cheetah.dappbrowser.view.activity.SignOutActivity
import cmcm.cheetah.dappbrowser.viewModel.SettingViewModel
import cmcm.cheetah.dappbrowser.manager.ApkUpdateManager
import cmcm.cheetah.feedback.fragment.FeedbackFragment
import cmcm.cheetah.preference.AppPreferences
import cmcm.cheetah.preference.NetworkStatus

import com.blockchain.dapp.browser.R

import kotlinx.android.synthetic.main.fragment_setting.*

import java.math.BigInteger

class SettingFragment : BaseFragment() {
    private lateinit var viewModel: SettingViewModel
    /**
     * Assigned in setupRecycler; onResume and setUserVisibleHint read it, so they depend on the
     * view having been created first.
     */
    private lateinit var settingsAdapter: SettingsAdapter

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {
        // The view model must exist before observeBalance subscribes to it, and the adapter before
        // items are shown.
        initViewModel()
        setupRecycler()
        observeBalance()
        theTitle.setText(R.string.tab_setting)
        refreshItems()
        updateSettingTip()
    }

    // Passes the pending tip flag to the hosting activity and clears it once shown.
    private fun updateSettingTip() {
        (activity as SettingFragmentInterface).showNewSettingTip(AppPreferences.isNewSettingTip())
        // The flag is read again after being passed on. Clearing it means a true flag is shown
        // once: the first call passes true, and later calls pass false.
        if (AppPreferences.isNewSettingTip()) {
            AppPreferences.setNewSettingTip(false)
        }
    }

    fun refreshItems() {

    }

    private fun initViewModel() {
        // Scoped to the activity, so fragments of the same activity share this instance and its
        // balance data.
        viewModel = ViewModelProviders.of(activity).get(SettingViewModel::class.java)
    }

    private fun setupRecycler() {
        settingsAdapter = SettingsAdapter()
        // The adapter reports the clicked row's type as an Int, which handleItemClick dispatches
        // on.
        settingsAdapter.listener = object : ValueCallback<Int> {
            override fun onValue(type: Int) {
                handleItemClick(type)
            }
        }
        settings.layoutManager = LinearLayoutManager(settings.context)
        settings.adapter = settingsAdapter
    }

    /**
     * Type 3 does not open a dialog directly; the fetched balance reaches handleBalance through
     * observeBalance. Types 2, 8, 9, 10 and any unlisted value fall to the not-supported toast.
     */
    private fun handleItemClick(item: Int) {
        when (item) {
            0 -> {
                AppPreferences.setNewNotiConfigTip(false)
                startActivity(Intent(activity, NotiConfigActivity::class.java))
            }
            1 ->
                startActivity(Intent(activity, CurrencyActivity::class.java))
            3 ->
                viewModel.fetchBalance()
            4 ->
                startActivity(Intent(activity, AdvancedSettingsActivity::class.java))
            5 ->
                showFeedback()
            6 -> {
                OtherClickReport.reportTelegramClick()
                val telegram = BaseApplication.getInstance().getString(R.string.setting_telegram_context)
                copyToClipboard(BaseApplication.getContext(), telegram)
                toastWarning(R.string.setting_copied)
            }
            7 -> {
                OtherClickReport.reportEmailClick()
                val email = BaseApplication.getInstance().getString(R.string.setting_email_context)
                copyToClipboard(BaseApplication.getContext(), email)
                toastWarning(R.string.setting_copied)
            }
            11 -> {
                // Shown at once because the result comes later, through the callback in
                // checkForUpdate.
                Toast.makeText(activity, R.string.checking, Toast.LENGTH_SHORT).show()
                checkForUpdate()
            }
            12 -> {
                val twittle = BaseApplication.getInstance().getString(R.string.setting_twittle_context)
                copyToClipboard(BaseApplication.getContext(), twittle)
                toastWarning(R.string.setting_copied)
            }
            else ->
                toastWarning(R.string.option_not_supported)
        }
    }

    private fun checkForUpdate() {
        // The callback gets whether a newer version exists, its download URL and its size text;
        // size and url are passed on unchanged to the dialog and the download.
        ApkUpdateManager.instance.checkUpdate { hasNewVersion: Boolean, url: String, size: String ->
            if (!hasNewVersion) {
                VersionUpdateSettingReport.report(6, 1)
                Toast.makeText(activity, R.string.is_latest_version, Toast.LENGTH_LONG).show()
            } else {
                showUpdateDialog(size, url)
            }
        }
    }

    private fun showUpdateDialog(size: String, url: String) {
        // Reported when the dialog is shown, before the user picks either button.
        VersionUpdateSettingReport.report(1, 1)
        DialogUtils.createDialog(
                activity,
                R.string.dialog_update_title,
                R.string.dialog_update_content,
                R.string.dialog_update_ok,
                R.string.dialog_update_cancel,
                null,
                View.OnClickListener {
                    startUpdateDownload(size, url)
                },
                View.OnClickListener {
                    onUpdateCancelled()
                },
                false
        ).show()
    }

    private fun startUpdateDownload(size: String, url: String) {
        // Only which report pair is sent depends on shouldPromptUpdate; the download starts in
        // both cases.
        if (AppUpdateHelper.shouldPromptUpdate()) {
            VersionUpdateSettingReport.report(3, 2)
        } else {
            VersionUpdateSettingReport.report(3, 3)
        }
        ApkUpdateManager.instance.startApkDownload(activity, size, url)
    }

    private fun onUpdateCancelled() {
        VersionUpdateSettingReport.report(2, 1)
    }

    private fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label only describes the clip; the copied content is the text argument.
        val clip = ClipData.newPlainText("label", text)
        clipboard.setPrimaryClip(clip)
    }

    private fun observeBalance() {
        // Tied to this fragment's lifecycle, so updates stop once it is destroyed; null values are
        // skipped.
        viewModel.walletBalance.observe(this, Observer {
            if (it != null) {
                handleBalance(it)
            }
        })
    }

    // Sign-out is refused while there is an unconfirmed balance, unless the preference flag is set.
    private fun handleBalance(balance: Balance) {
        // Any nonzero unconfirmed amount counts, negative included. For example, 0 leads to the
        // warning, while 5 on the main network leads to the cancelled dialog. On the test network
        // the warning is shown whatever the amount.
        if ((balance.unconfirmedBalance.compareTo(BigInteger.ZERO) != 0) && !NetworkStatus.isTestNetwork()) {
            showSignOutCancelled()
        } else {
            showSignOutWarning()
        }
    }

    private fun showSignOutCancelled() {
        DialogUtils.createDialog(
                context,
                R.string.sign_out_cancelled_title,
                R.string.sign_out_cancelled_message,
                R.string.ok,
                R.string.empty)
                .show()
        // The numbers passed to reportDialog tell the three sign-out dialogs apart: 1 here, 2 for
        // the warning, 3 for the confirmation.
        SignOutStats.reportDialog(1)
    }

    private fun showSignOutWarning() {
        DialogUtils.createDialog(
                context,
                R.string.sign_out_warning_title,
                R.string.sign_out_warning_message,
                R.string.yes,
                R.string.no,
                null,
                View.OnClickListener {
                    // Only yes moves on, to the confirmation dialog; no has a null listener.
                    showSignOutConfirmation()
                },
                null,
                true
        ).show()
        SignOutStats.reportDialog(2)
    }

    private fun showSignOutConfirmation() {
        DialogUtils.createDialog(
                context,
                R.string.sign_out_confirmation_title,
                R.string.empty,
                R.string.sign_out,
                R.string.cancel,
                null,
                View.OnClickListener {
                    SignOutStats.reportSignOutConfirmed()
                    // SignOutActivity receives the value 2 under the key sign_out_extra.
                    val signOutIntent = Intent(activity, SignOutActivity::class.java)
                            .putExtra("sign_out_extra", 2)
                    startActivity(signOutIntent)
                },
                null,
                true
        ).show()
        SignOutStats.reportDialog(3)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive while the fragment is not added; isAdded skips that case. Otherwise
        // the list is reloaded and the tip check runs again each time the tab is shown.
        if (isVisibleToUser && isAdded) {
            settingsAdapter.loadItems()
            settingsAdapter.notifyDataSetChanged()
            updateSettingTip()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on resume brings back changes made in the settings screens launched from this
        // list.
        settingsAdapter.loadItems()
        settingsAdapter.notifyDataSetChanged()
    }

    fun showFeedback() {
        val transaction = fragmentManager.beginTransaction()
        transaction.add(R.id.feedbackContainer, FeedbackFragment(), "FeedBackFragment")
        transaction.addToBackStack("FeedbackFragmentStack")
        // The back-stack entry lets Back remove the feedback page, and the tag lets
        // onActivityResult find it again.
        transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that reach this fragment are handed to the feedback fragment added by
        // showFeedback; if no fragment with that tag exists, nothing more is done.
        val fragment = fragmentManager.findFragmentByTag("FeedBackFragment")
        if (fragment is FeedbackFragment) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The hosting activity must implement this, because updateSettingTip casts the activity to it
     * and would throw otherwise.
     */
    interface SettingFragmentInterface {
        fun showNewSettingTip(show: Boolean)

        fun onSettingChanged(onFlag: Boolean)
    }
}
