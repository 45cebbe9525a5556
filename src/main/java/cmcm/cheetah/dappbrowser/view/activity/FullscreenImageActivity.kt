/*
 * Shows one image full screen from an intent extra, either a local file path ("filePath") or a URL
 * ("imageUrl"), and closes on a tap on the image. If both extras are present, both loads target
 * the same ImageView, and the URL load is issued second.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView

import cmcm.cheetah.dappbrowser.extensions.setFullScreen
import cmcm.cheetah.dappbrowser.util.ImageLoader

import com.blockchain.dapp.browser.R

import java.io.File

class FullscreenImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fullscreen_image)
        initUi()
    }

    private fun initUi() {
        setFullScreen()

        loadImage()

        findViewById<ImageView>(R.id.image).apply {
            setOnClickListener {
                finish()
            }
        }
    }

    private fun loadImage() {
        val filePath = intent.getStringExtra("filePath")
        val imageUrl = intent.getStringExtra("imageUrl")
        // When neither extra is set, nothing is loaded and the view keeps whatever the layout
        // gives it.
        if (filePath != null) {
            ImageLoader.load(File(filePath), findViewById(R.id.image))
        }

        if (imageUrl != null) {
            ImageLoader.load(imageUrl, findViewById<ImageView>(R.id.image))
        }
    }
}
