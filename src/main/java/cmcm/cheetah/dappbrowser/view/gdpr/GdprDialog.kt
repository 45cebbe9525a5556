/*
 * Shows a consent dialog that cannot be cancelled, with links in its text to the privacy policy
 * and terms pages. The user can agree with the continue button, or close the dialog and then agree
 * in a second confirm dialog. Either path saves the agreement in AppPreferences and then runs
 * onAgreed to start push registration and reporting. Choosing quit in the confirm dialog finishes
 * the host activity, and back in either dialog sends the user to the home screen. onCreate must
 * set the layout before setupTerms and setupButtons, because both look up views with findViewById
 * and force the result non-null.
 */
package cmcm.cheetah.dappbrowser.view.gdpr

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cmcm.cheetah.dappstore.report.GdprReport
import cmcm.cheetah.analytics.WalletStatsReporter
import cmcm.cheetah.dappbrowser.text.SpanUtil
import cmcm.cheetah.dappbrowser.presenter.DAppLaunchPresenter
import cmcm.cheetah.dappbrowser.manager.network.PushReportManager
import cmcm.cheetah.dappbrowser.service.ActiveIntentService
import cmcm.cheetah.dappbrowser.service.mipush.MipushRegistrar
import cmcm.cheetah.dappbrowser.util.FirebaseUtils
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.Navigator
import cmcm.cheetah.preference.AppPreferences
import com.blockchain.dapp.browser.R
import com.google.firebase.FirebaseApp

/**
 * The host activity is the dialog's context and also the target for link navigation, for finish
 * and for starting the home screen.
 */
class GdprDialog(activity: Activity) : BaseDialog(activity, R.style.NoTitleDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_gdpr)


        setupTerms()
        setupButtons()
    }

    private fun setupTerms() {
        setupDialog()
        // Outside taps and back cannot dismiss this dialog, so it ends only through its close or
        // continue buttons.
        setCancelable(false)

        val privacyPolicy = findViewById<TextView>(R.id.gdprText)!!
        // Without LinkMovementMethod, taps on the text would never reach the ClickableSpan onClick
        // handlers set below.
        privacyPolicy.movementMethod = LinkMovementMethod.getInstance()

        val content = activity.getString(R.string.gdpr_dialog_content)
        val privacyPolicyStr = activity.getString(R.string.dapp_browser_terms_privacy)
        val serviceTerm = activity.getString(R.string.dapp_browser_terms_service)
        val policyClickableValue = object : ClickableSpan() {
            override fun onClick(view: View) {
                // Opens the privacy page through Navigator, using DAppLaunchPresenter's current
                // open mode.
                Navigator.openDappPrivacyForResult(activity, DAppLaunchPresenter.openMode, "https://www.company.example/en-us/privacy-policy/")
            }

        }
        val termClickableValue = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Navigator.openDappPrivacyForResult(activity, DAppLaunchPresenter.openMode, "https://www.company.example/en-us/terms-of-service/")
            }
        }

        val color = activity.resources.getColor(R.color.gdpr_text_color)

        val styledContent = SpannableString(content);
        // Each link phrase is its own string resource, and it is found by searching the full
        // content string, so its translated text must appear word for word inside
        // gdpr_dialog_content.
        var policyStart = content.indexOf(privacyPolicyStr)
        var serviceTermStart = content.indexOf(serviceTerm)

        // Each phrase gets three spans over the same range: click, underline and color. For
        // example, a phrase found at index 40 gets all three spans starting there, across the
        // phrase's length.
        SpanUtil.setSpan(styledContent, policyStart, privacyPolicyStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, policyClickableValue, UnderlineSpan(), ForegroundColorSpan(color))
        SpanUtil.setSpan(styledContent, serviceTermStart, serviceTerm.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, termClickableValue, UnderlineSpan(), ForegroundColorSpan(color))


        findViewById<TextView>(R.id.gdprText)!!.text = styledContent

    }

    private fun setupButtons() {
        val closeButton = findViewById<ImageView>(R.id.closeGDPR)!!
        closeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closing does not decline. It opens the confirm dialog and then dismisses this
                // one, so the confirm dialog is left as the only place to decide.
                showConfirmDialog()
                dismiss()
            }
        })

        val submitButton = findViewById<Button>(R.id.continueBtn)!!
        submitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Direct agreement reports 5, while the confirm dialog's continue reports 6. The
                // flag is saved before onAgreed starts the push and stats work.
                GdprReport.report(5.toByte())
                AppPreferences.setGdprAgreed(true)
                onAgreed()
                dismiss()

            }
        })
    }

    private fun showConfirmDialog() {
        // The confirm dialog is built on the activity, not on this dialog, so it stays on screen
        // after this dialog is dismissed.
        android.support.v7.app.AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                .setMessage(R.string.data_collection_confirm_dialog_content)
                .setPositiveButton(R.string.continue_, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        GdprReport.report(6.toByte())
                        AppPreferences.setGdprAgreed(true)
                        onAgreed()
                        dialog.dismiss()
                    }

                })
                .setNegativeButton(R.string.data_collection_confirm_dialog_quit, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Quitting closes the host activity instead of recording a refusal.
                        activity.finish()
                        dialog.dismiss()
                    }

                })
                .setOnKeyListener(object:DialogInterface.OnKeyListener{
                    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                        // Only the key-up of back is handled, so goHome runs once per press.
                        // Returning true consumes the event, and other keys pass through.
                        return if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_UP) {
                            goHome()
                            true
                        } else {
                            false
                        }
                    }
                })
                .setCancelable(false)
                .create()
                .show()
    }

    /**
     * Runs only after consent is saved. It sets up push through Firebase when supported, otherwise
     * through MipushRegistrar, then reports push registration, wallet stats and activity.
     */
    private fun onAgreed(){
        if (FirebaseUtils.isPushSupported()) {
            FirebaseApp.initializeApp(activity)
        } else {
            MipushRegistrar.register(activity)
        }
        PushReportManager.reportPushRegistration(context, null)
        WalletStatsReporter.report()
        ActiveIntentService.reportActiveIfStale()
    }

    /**
     * Back moves the task behind the home screen instead of closing the dialog, so consent is
     * still pending.
     */
    override fun onBackPressed() {
        goHome()
    }

    private fun goHome() {
        val homeIntent = Intent(Intent.ACTION_MAIN)
        // If no activity handles the home intent, the exception is logged and the dialog stays as
        // it is.
        homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        homeIntent.addCategory(Intent.CATEGORY_HOME)
        try {
            activity.startActivity(homeIntent);
        } catch (e: Exception) {
            Logger.error("GDPRDialog", "startActivity fail ex = $e")
        }
    }

}
