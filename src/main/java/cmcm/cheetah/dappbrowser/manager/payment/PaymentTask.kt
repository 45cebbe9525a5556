/*
 * Subclasses supply the server's unsigned transaction. A caller that wants another price must set
 * selectedGasPrice before calling skeleton(), because skeleton() builds the hex from both values
 * at the moment it is called.
 */
package cmcm.cheetah.dappbrowser.manager.payment

import cmcm.cheetah.dappbrowser.model.network.UnsignedTransaction
import cmcm.cheetah.wallet.rlp.RlpCodec
import org.web3j.utils.Numeric
import java.math.BigInteger

/** A payment ready to sign: the server's transaction skeleton, with the gas price the user picked. */
abstract class PaymentTask {
    abstract val unsignedTransaction: UnsignedTransaction

    /** Gas price in wei picked on the confirmation screen; null keeps the skeleton's own. */
    var selectedGasPrice: BigInteger? = null

    /** The skeleton to sign: the server's, with its gas price field (the second RLP item) replaced by the pick. */
    fun skeleton(): String {
        // With no price picked, the server's hex is returned untouched rather than re-encoded.
        val price = selectedGasPrice ?: return unsignedTransaction.transaction
        @Suppress("UNCHECKED_CAST")
        val fields = RlpCodec.decode(Numeric.hexStringToByteArray(unsignedTransaction.transaction), 0).decoded as Array<Any>
        // The picked BigInteger goes into index 1, and every other item is re-encoded exactly as
        // it was decoded.
        fields[1] = price
        return Numeric.toHexString(RlpCodec.encode(fields))
    }
}
