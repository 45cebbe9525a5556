package cmcm.cheetah.dappbrowser.model.network

import com.squareup.moshi.Json

/**
 * What the wallet API builds a transaction skeleton from (POST /v1/tx/skel).
 */
data class TransactionRequest(
        val value: String?,
        val from: String?,
        val to: String?,
        @field:Json(name = "contract_address") val contractAddress: String? = null,
        val data: String? = null,
        val gas: String? = null,
        @field:Json(name = "gas_price") val gasPrice: String? = null,
        val nonce: String? = null
)
