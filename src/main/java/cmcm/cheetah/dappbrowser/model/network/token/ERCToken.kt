package cmcm.cheetah.dappbrowser.model.network.token

import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * A token contract and the wallet's amount of it (value: hex, in the token's smallest unit).
 */
class ERCToken : Token() {
    @field:Json(name = "contract_address") var contractAddress: String? = null
    var symbol: String? = null
    var name: String? = null
    var decimals: Int? = null
    var value: String? = null
    var icon: String? = null
    /** value in the local currency, set from the rates. */
    @Transient var fiatValue: BigDecimal? = null
}
