package cmcm.cheetah.dappbrowser.model.network

import com.squareup.moshi.Json

/** Body of POST /v1/tx/skel: value in wei (or token units with a contract address), as hex or decimal text. */
data class TransactionRequest(
        val value: String?,
        val from: String?,
        val to: String?,
        @Json(name = "contract_address") val contractAddress: String? = null,
        val data: String? = null,
        val gas: String? = null,
        @Json(name = "gas_price") val gasPrice: String? = null,
        val nonce: String? = null
)
