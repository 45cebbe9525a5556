/*
 * Fetches the wallet's balance and token list and prices them through the rate service. init must
 * complete before any fetch, because each request reads the wallet field inside Single.defer at
 * subscribe time. After clear, those same requests run with a null wallet. saveBalance feeds a
 * BehaviorSubject, so a screen that subscribes later still gets the latest balance.
 */
package cmcm.cheetah.dappbrowser.manager;

import cmcm.cheetah.dappbrowser.exception.CurrencyException;
import cmcm.cheetah.dappbrowser.manager.network.CurrencyRateClient;
import cmcm.cheetah.dappbrowser.manager.network.WalletApiManager;
import cmcm.cheetah.dappbrowser.model.network.Balance;
import cmcm.cheetah.dappbrowser.model.network.ExchangeRate;
import cmcm.cheetah.dappbrowser.model.network.ExchangeRates;
import cmcm.cheetah.dappbrowser.model.network.token.ERC20Tokens;
import cmcm.cheetah.dappbrowser.model.network.token.EtherToken;
import cmcm.cheetah.dappbrowser.model.network.token.Token;
import cmcm.cheetah.preference.NetworkStatus;
import cmcm.cheetah.wallet.Wallet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * The current wallet's balance and tokens, with their value in the local currency.
 */
public class BalanceManager {
	/**
	 * 10^18, the number of wei in one ether; dividing by a power of ten always ends exactly, so no
	 * rounding mode is needed.
	 */
	private static final BigDecimal WEI_PER_ETH = BigDecimal.TEN.pow(18);

	private Wallet wallet;
	private final BehaviorSubject<Balance> balanceSubject = BehaviorSubject.create();

	public Completable init(Wallet wallet) {
		// The assignment runs only when the Completable is subscribed, not when init is called.
		return Completable.fromAction(() -> this.wallet = wallet);
	}

	public void clear() {
		wallet = null;
	}

	public boolean isBalanceEnabled() {
		return wallet != null;
	}

	/** The wallet's ETH balance from the wallet API. */
	public Single<Balance> getBalance() {
		// defer reads the wallet when subscribed, so the request uses whichever wallet is set at
		// that moment.
		return Single.defer(() -> WalletApiManager.getApi().fetchBalance(wallet.getAddress()))
				.subscribeOn(Schedulers.io());
	}

	/** Hands a fresh balance to the screens that show it. */
	public void saveBalance(Balance balance) {
		balanceSubject.onNext(balance);
	}

	public Observable<Balance> getBalanceObservable() {
		return balanceSubject.asObservable();
	}

	/** ETH first, then the ERC20 tokens, each with its value in the local currency. */
	public Single<List<Token>> getTokens(Balance balance) {
		// The unconfirmed balance gives both the raw amount and the value: 1.5×10^18 wei at rate
		// 2000 is 1.5 × 2000 = 3000.
		Single<EtherToken> ether = getCurrencyRate("ETH").map(rate -> new EtherToken(balance.getUnconfirmedBalance(),
				new BigDecimal(balance.getUnconfirmedBalance()).divide(WEI_PER_ETH).multiply(rate)));
		// Each token's value is filled in by ERC20Tokens.updateCurrencyExchangeRate before the
		// zip.
		Single<ERC20Tokens> tokens = Single.defer(() -> WalletApiManager.getApi().fetchErc20Tokens(wallet.getAddress()))
				.flatMap(ERC20Tokens::updateCurrencyExchangeRate);
		// zip fails as a whole if either the ETH rate or the token request fails, so no partial
		// list is ever emitted.
		return Single.zip(ether, tokens, (eth, erc20) -> {
			List<Token> list = new ArrayList<>();
			list.add(eth);
			// A null token list leaves ETH alone in the result.
			if (erc20.getTokens() != null) list.addAll(erc20.getTokens());
			return list;
		}).subscribeOn(Schedulers.io());
	}

	/** The rates of the symbols in the local currency. */
	public Single<ExchangeRates> getCurrencyExchangeRate(List<String> symbols) {
		return Single.defer(() -> CurrencyRateClient.getApi().fetchMultiPrices(join(symbols), localCurrency()));
	}

	/** An amount in the local currency, in ETH. */
	public Single<BigDecimal> balanceConversion(BigDecimal localAmount) {
		// A zero rate gives zero instead of dividing by zero. Otherwise the result keeps 18
		// places, rounded down: 3000 at rate 2000 gives 1.5.
		return getCurrencyRate("ETH").map(rate -> rate.signum() == 0 ? BigDecimal.ZERO
				: localAmount.divide(rate, 18, RoundingMode.DOWN).stripTrailingZeros());
	}

	private Single<BigDecimal> getCurrencyRate(String symbol) {
		return Single.defer(() -> CurrencyRateClient.getApi().fetchSinglePrice(symbol, localCurrency()))
				.map(ExchangeRate::getRate);
	}

	private static String localCurrency() {
		try {
			return NetworkStatus.getCurrencyUnit();
		} catch (CurrencyException e) {
			// Same USD fallback as formatCurrencyString.
			return "USD";
		}
	}

	private static String join(List<String> symbols) {
		StringBuilder out = new StringBuilder();
		// Joins with commas and no spaces, so [A, B] gives "A,B".
		for (String s : symbols) out.append(out.length() == 0 ? "" : ",").append(s);
		return out.toString();
	}
}
