package cmcm.cheetah.dappbrowser.view.activity.webview2

/** Log tag of the activity version of the web page. */
object WebViewLogTag
