/*
 * Base for the app's activities: it clears the window background drawable right after the standard
 * creation step.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    val tag = "BaseActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(null)
    }
}
