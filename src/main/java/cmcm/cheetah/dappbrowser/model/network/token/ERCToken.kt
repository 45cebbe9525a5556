package cmcm.cheetah.dappbrowser.model.network.token

import android.content.Intent
import com.squareup.moshi.Json
import java.io.Serializable
import java.math.BigDecimal

/** An ERC20 token (or collectible) of the wallet: value is the balance in the token's smallest units, as hex. */
class ERCToken(
        val name: String? = null,
        val symbol: String? = null,
        val value: String? = null,
        val decimals: Int? = null,
        @field:Json(name = "contract_address") val contractAddress: String? = null,
        val icon: String? = null
) : Token(), Serializable {
    var fiatValue: BigDecimal? = null

    companion object {
        /** The intent extra that carries a token to the screen that sends it. */
        const val EXTRA_TOKEN = "extra__erc_token"

        @JvmStatic
        fun getTokenFromIntent(intent: Intent): ERCToken? = intent.getSerializableExtra(EXTRA_TOKEN) as? ERCToken
    }
}
