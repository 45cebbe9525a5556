/*
 * Builds add-user and add-group share links and payment QR bitmaps from string resources, and
 * parses a scanned link back to the bare value after its key. Parsing runs getUsableUrlContent
 * first, which drops everything up to the last slash and the add marker. It then runs
 * getPureToAddName, which tries the user, group and payment keys in that order.
 */
@file:JvmName("UrlManagerKt")

package cmcm.cheetah.dappbrowser.model.qrcode

import android.graphics.Bitmap
import android.text.TextUtils

import cmcm.cheetah.dappbrowser.util.QrCodeGenerator
import cmcm.cheetah.dappbrowser.view.BaseApplication

import com.blockchain.dapp.browser.R

import rx.Single

fun getToAddName(name: String) = getPureToAddName(getUsableUrlContent(name))

fun getUsableUrlContent(url: String): String {
    // A url with no slash gives index -1 + 1 = 0, so the whole string is kept; for
    // "x/user-info.html?type=add&userId=42" this step leaves "user-info.html?type=add&userId=42",
    // and the pattern cut below leaves "userId=42".
    var usableUrl = url.substring(url.lastIndexOf('/') + 1)
    if (usableUrl.contains(UrlManager.URL_PATTERN)) {
        usableUrl = usableUrl.substring(usableUrl.lastIndexOf(UrlManager.URL_PATTERN) + UrlManager.URL_PATTERN.length)
    }
    return usableUrl
}

/**
 * Returns the text after the first key that matches in user, group, payment order, so "userId=42"
 * gives "42". If no key matches, or the text after every key is empty as in "userId=", the input
 * comes back unchanged.
 */
fun getPureToAddName(name: String): String {
    var pureName = parsePureName(name, UrlManager.USER_KEY)
    if (TextUtils.isEmpty(pureName)) {
        pureName = parsePureName(name, UrlManager.GROUP_KEY)
    }
    if (TextUtils.isEmpty(pureName)) {
        pureName = parsePureName(name, UrlManager.PAYMENT_KEY)
    }
    if (!TextUtils.isEmpty(pureName)) {
        return pureName!!
    }
    return name
}

/**
 * True only for text holding the user key; group and payment links give false.
 */
fun isToAddUserOrGroup(source: String) = source.contains(UrlManager.USER_KEY)

fun assembleToAddUserUrl(id: String) = UrlManager.BASE_URL + getAddUserUrl(id)

fun assembleToAddGroupUrl(id: String) = UrlManager.BASE_URL + getAddGroupUrl(id)

private fun getAddUserUrl(id: String) = BaseApplication.getInstance().getString(R.string.qr_code_add_user_url, id)

private fun getAddGroupUrl(id: String) = BaseApplication.getInstance().getString(R.string.qr_code_add_group_url, id)

private fun parsePureName(source: String, keyword: String): String? {
    var subName: String ?= null
    if (source.contains(keyword)) {
        // Uses the first occurrence of the key and keeps everything after it, including any later
        // query parameters.
        val start = source.indexOf(keyword) + keyword.length
        subName = source.substring(start)
    }
    return subName
}

//生成二维码链接
fun generatePayQrCode(username: String, value: String, memo: String?):Single<Bitmap> {
    val baseUrl = BaseApplication.getInstance().getString(R.string.qr_code_base_url)
    // A null memo picks the resource format that has no memo slot.
    val payUrl = if (memo != null) getPayUrl(username, value, memo) else getPayUrl(username, value)
    val validQrUrl =  String.format("%s%s", baseUrl, payUrl)
    return QrCodeGenerator.generate(validQrUrl);
}

private fun getPayUrl(username: String, value: String, memo: String) = BaseApplication.getInstance().getString(
        R.string.qr_code_pay_url, username, value, memo)

private fun getPayUrl(username: String, value: String) = BaseApplication.getInstance().getString(
        R.string.qr_code_pay_url_without_memo, username, value)
