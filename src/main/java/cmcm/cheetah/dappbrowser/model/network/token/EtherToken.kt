package cmcm.cheetah.dappbrowser.model.network.token

import java.math.BigDecimal
import java.math.BigInteger

/**
 * The wallet's ether: wei and its value in the local currency.
 */
class EtherToken(val wei: BigInteger, var fiatValue: BigDecimal) : Token()
