/*
 * Holds the fixed base address and query fragments that the qrcode helpers join into share links
 * and later strip off again.
 */
package cmcm.cheetah.dappbrowser.model.qrcode

/**
 * 拼装链接
 */
class UrlManager {

    companion object {
        const val BASE_URL = "https://www.qrshare.example/app/dapp-browser/activity/user-info.html"

        const val URL_PATTERN = "?type=add&"
        const val USER_KEY = "userId="
        const val GROUP_KEY = "groupId="
        const val PAYMENT_KEY = "address="
    }
}
