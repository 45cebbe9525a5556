/*
 * Holds a list of tokens and fills in each token's fiat value from currency exchange rates.
 * updateCurrencyExchangeRate collects the non-null symbols and asks the balance manager for their
 * rates on the io scheduler. It then applies them to the tokens through updateRate and emits this
 * same instance. Tokens are changed in place, so subscribers see values on the original objects.
 */
package cmcm.cheetah.dappbrowser.model.network.token

import cmcm.cheetah.dappbrowser.model.network.ExchangeRates
import cmcm.cheetah.dappbrowser.util.EthUtils
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.view.BaseApplication
import rx.Single
import rx.schedulers.Schedulers
import java.math.BigDecimal

data class ERC20Tokens(val tokens: List<ERCToken> = emptyList()) {
    fun updateCurrencyExchangeRate(): Single<ERC20Tokens> = tokens.mapNotNull { it.symbol }
            .let {
                when {
                    // With no symbols no request is made and the object is emitted unchanged.
                    it.isEmpty() -> Single.just(this)
                    else -> BaseApplication.getInstance().balanceManager.getCurrencyExchangeRate(it)
                            .onErrorReturn { ExchangeRates() }
                            .subscribeOn(Schedulers.io())
                            .doOnSuccess { updateRate(it) }
                            .map { this }
                }
            }

    // Sets each token's fiat value from the exchange rate whose source symbol matches the token's.
    private fun updateRate(rates: ExchangeRates) {
        try {
            val dataBeanList = rates.exchangeRateList

            if (dataBeanList == null || dataBeanList.isEmpty()) return


            this.tokens.forEach({ token ->

                val tSymbol = token.symbol

                // Every rate entry is checked, so if two share a source symbol the later one wins.
                for (bean in dataBeanList) {

                    // A missing rate entry ends the whole update.
                    if (bean == null) return

                    if (tSymbol.equals(bean.from)) {

                        // Missing decimals count as 0.
                        val amount = EthUtils.formatAmount(token.value, token.decimals
                                ?: 0, "0.000000")

                        token.fiatValue = BigDecimal(amount).multiply(bean.rate)
                    }
                }
            })

        } catch (e: Exception) {
            // Any exception is only logged, and tokens already updated keep their new values.
            Logger.debug(javaClass, " when update erc20 tokens error: $e ")
        }

    }
}
