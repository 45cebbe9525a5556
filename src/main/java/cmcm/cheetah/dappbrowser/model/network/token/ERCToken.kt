/*
 * Token read from the reply with Moshi and passed between screens through an Intent as
 * Serializable. fiatValue is transient, so it is neither parsed nor serialized: a token read back
 * from an intent has it null until it is set again.
 */
package cmcm.cheetah.dappbrowser.model.network.token

import android.content.Intent
import com.squareup.moshi.Json
import java.io.Serializable
import java.math.BigDecimal

/**
 * A token contract and the wallet's amount of it (value: hex, in the token's smallest unit).
 */
class ERCToken(
        // read-only, so Send can check them once and pass them on
        @field:Json(name = "contract_address") val contractAddress: String? = null,
        val symbol: String? = null,
        val decimals: Int? = null
) : Token(), Serializable {
    var name: String? = null
    var value: String? = null
    var icon: String? = null
    /** value in the local currency, set from the rates. */
    @Transient var fiatValue: BigDecimal? = null

    companion object {
        /** The intent extra that carries a token to the screen that sends it. */
        const val EXTRA_TOKEN = "extra__erc_token"

        /**
         * Callable from Java as a static method; as? yields null when the extra is missing or is
         * not an ERCToken.
         */
        @JvmStatic
        fun getTokenFromIntent(intent: Intent): ERCToken? = intent.getSerializableExtra(EXTRA_TOKEN) as? ERCToken
    }
}
