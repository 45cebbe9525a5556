/*
 * A mutable holder passed from the download listener to showProgress for one notification update.
 */
package cmcm.cheetah.dappbrowser.service

class DownloadProgress(
    var progress: Int = 0,
    var downloadedMb: Int = 0,
    var totalMb: Int = 0
)
