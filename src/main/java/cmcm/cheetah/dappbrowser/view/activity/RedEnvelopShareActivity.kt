/*
 * Shows a share page for a red envelope. It reads a JSON string from the launching intent and
 * decides whether it describes an envelope. It then shows either a generic hint layout or a detail
 * layout filled from the parsed EnvelopInfo. At the same time it builds a QR code for a fixed link
 * off the main thread and sets it on the page. The share button renders the shareable layout to an
 * image URI and sends it out. Statistics are reported on page open, on load and on each share,
 * carrying the empty flag.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.ShareCompat
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import cmcm.cheetah.analytics.report.StatisticsEvent
import cmcm.cheetah.dappbrowser.model.network.EnvelopInfo
import cmcm.cheetah.dappbrowser.util.DateFormatUtil
import cmcm.cheetah.dappbrowser.util.ImageUtil
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.ViewRunner
import cmcm.cheetah.dappbrowser.util.setVisible

import com.blockchain.dapp.browser.R.id as Id
import com.blockchain.dapp.browser.R
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView

import java.util.Date
import java.util.Locale

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class RedEnvelopShareActivity : BaseActivity() {

    /**
     * Created in initSubscriptions and holds the QR-code subscription, so onDestroy can cancel it
     * if the page closes before the bitmap arrives.
     */
    private var subscriptions: CompositeSubscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_red_envelop_share)
        initViews()
        StatisticsEvent().setAction(4).report()
    }


    private fun initViews() {
        // initSubscriptions has to run before loadData; otherwise subscriptions is still null and
        // the safe-call add drops the QR subscription, so it is never cancelled.
        initSubscriptions()
        initToolbar()
        loadData()
    }

    private fun initSubscriptions() {
        subscriptions = subscriptions ?: CompositeSubscription()
    }

    private fun initToolbar() {
        findViewById<TextView>(Id.toolbarTitle).text = getString(R.string.red_envelop_share_page_title)
    }

    private fun loadData() {
        val jsString = intent.getStringExtra("extra_key_js_str")
        // The one flag drives the visible view group, the margin changes in the empty case and
        // every statistics report below.
        val isEmpty = isEmptyString(jsString)

        updateEnvelopView(isEmpty, jsString)
        // Decoding the logo and building the QR code run on the io scheduler, and the bitmap is
        // set on the main thread. A failure is only logged, which leaves the QR image unset.
        val subscription = Observable
                .just("https://www.dapp-share.example/app/dapp-browser/activity/")
                .map(::createQrBitmap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap ->
                    findViewById<RoundedImageView>(Id.red_envelop_qr_code).setImageBitmap(bitmap)
                }, { throwable ->
                    Logger.error(tag, throwable.toString())
                })

        subscriptions?.add(subscription)

        // The share captures to_share_image_root as it looks at click time, so the QR code is in
        // the image only if it has already loaded.
        findViewById<TextView>(Id.red_envelop_share_button).setOnClickListener {
            shareView(findViewById<RelativeLayout>(Id.to_share_image_root))
            StatisticsEvent.reportShare(isEmpty)
        }

        findViewById<ImageButton>(Id.closeButton).setOnClickListener { finish() }

        StatisticsEvent.report(isEmpty)
    }

    private fun updateEnvelopView(isEmpty: Boolean,
            jsString: String) {
        Logger.info(tag, "jsString::$jsString")
        setVisible(isEmpty,
                findViewById<TextView>(Id.red_envelop_eth_encourage_hint),
                findViewById<TextView>(Id.scan_to_enter_hint))

        setVisible(!isEmpty,
                findViewById<TextView>(Id.with_order_hint),
                findViewById<TextView>(Id.red_envelop_with_order_amount),
                findViewById<TextView>(Id.red_envelop_with_order_count),
                findViewById<TextView>(Id.red_envelop_with_order_expire_time),
                findViewById<TextView>(Id.red_envelop_with_order_order))
        ViewRunner.post(findViewById<TextView>(Id.title_line), {
            // In the empty case the margins are rescaled. For example, a 20px top margin on
            // title_line becomes 40. On company_info, 20px top and bottom margins become 50 and
            // 10, truncated by toInt.
            if (isEmpty) {
                val longMarginLayout = findViewById<TextView>(Id.title_line).layoutParams as RelativeLayout.LayoutParams
                longMarginLayout.topMargin = 2 * longMarginLayout.topMargin
                findViewById<TextView>(Id.title_line).layoutParams = longMarginLayout

                val shortMarginLayout = findViewById<TextView>(Id.company_info).layoutParams as RelativeLayout.LayoutParams
                shortMarginLayout.topMargin = (2.5f * shortMarginLayout.topMargin).toInt()
                shortMarginLayout.bottomMargin = (0.5f * shortMarginLayout.bottomMargin).toInt()
                findViewById<TextView>(Id.company_info).layoutParams = shortMarginLayout
            } else {

                // Gson maps the JSON fields onto EnvelopInfo. Money and count fill format strings,
                // and word is shown as it is.
                val envelopInfo = Gson().fromJson(jsString, EnvelopInfo::class.java)

                findViewById<TextView>(Id.red_envelop_with_order_amount).text = String.format(resources.getString(R.string.red_envelop_amount), envelopInfo.money)

                findViewById<TextView>(Id.red_envelop_with_order_count).text = String.format(resources.getString(R.string.red_envelop_count), envelopInfo.count)

                findViewById<TextView>(Id.red_envelop_with_order_order).text = envelopInfo.word

                // time is parsed with toLong as epoch milliseconds and formatted in the device's
                // default locale with the pattern below. Non-numeric text throws
                // NumberFormatException.
                val time = envelopInfo.time.toLong()
                val date = Date(time)
                val pattern = "dd/MMM/yyyy, HH:mm:ss"
                val currentTimeZoneDate = DateFormatUtil.format(date, pattern, Locale.getDefault())

                findViewById<TextView>(Id.red_envelop_with_order_expire_time).text = String.format(resources.getString(R.string.red_envelop_expire_hint), currentTimeZoneDate)
            }

        })
    }

    /**
     * Counts as empty when the string is null or "", or when it contains "null" or "empty"
     * anywhere, even inside a field value.
     */
    private fun isEmptyString(string: String?): Boolean {
        //checkJS
        return string.isNullOrEmpty() || string!!.contains("null") || string.contains("empty")
    }

    /**
     * The logo is scaled to 50x50 and merged with the QR code that ImageUtil builds from the link.
     */
    private fun createQrBitmap(string: String): Bitmap {
        val bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo)
        val scaledLogo = Bitmap.createScaledBitmap(bitmap, 50, 50, true)
        val qrCode = ImageUtil.createQrCode(string, 2, 200)
        return ImageUtil.mergeBitmaps(scaledLogo, qrCode)
    }

    private fun shareView(view: View) {
        // createImageUri can return null, in which case the share is abandoned after logging.
        val uri = ImageUtil.createImageUri(view)

        if (uri == null) {
            Logger.error(tag, "uri to share is null")
            return
        }

        // The MIME type comes from the content resolver for this URI, and the image travels as the
        // stream extra.
        val shareIntent = ShareCompat.IntentBuilder.from(this)
                .setType(contentResolver.getType(uri))
                .setStream(uri)
                .intent


        // Without this flag the receiving app could not read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(shareIntent, 1001)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a still-pending QR load so its callback never touches views of a destroyed
        // activity.
        subscriptions?.unsubscribe()
    }
}
