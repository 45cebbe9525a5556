package cmcm.cheetah.dappbrowser.extensions

import android.app.Activity
import android.view.WindowManager

/** Shows the activity full screen, without the status bar. */
fun Activity.init() {
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
}
